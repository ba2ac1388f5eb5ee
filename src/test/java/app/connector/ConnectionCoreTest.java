/*
 * Tests the connector's state flow and the helpers it depends on. Most tests reset the connector,
 * start a local ApiServer with optionally edited data and launch MainActivity. They record each
 * VpnState announced on AppScope.stateObservers and each distinct text of the status view, then
 * compare those records with the expected run of a connect, a failure, a fallback to another
 * server or a time-limited connection. Two tests need no activity: one checks ListenerBus
 * lifecycle binding and self-removal, the other checks how AsyncJob hands failures and
 * cancellations to its cancel handler. tearDown disconnects what is left, destroys the activity
 * and stops the server, skipping what a test never created.
 */
package app.connector;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.UnaryOperator;

import app.vpn.VpnHandler;
import events.AppScope;
import events.ListenerBus;
import events.StateObserver;
import io.tools.activities.main.MainActivity;
import io.tools.common.AsyncJob;
import io.tools.interfaces.VpnState;
import io.tools.next.R;
import io.tools.testing.TestHost;
import kotlin.Unit;
import kotlinx.coroutines.DelayKt;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.api.ApiServer;

import static io.tools.interfaces.VpnState.Connected;
import static io.tools.interfaces.VpnState.ConnectingToServer;
import static io.tools.interfaces.VpnState.ConnectingToVPN;
import static io.tools.interfaces.VpnState.Disconnected;
import static io.tools.interfaces.VpnState.Failed;
import static io.tools.interfaces.VpnState.Ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConnectionCoreTest {
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    /** The states the connector announces on AppScope.stateObservers, and the status texts the screen shows. */
    private final List<VpnState> states = new CopyOnWriteArrayList<>();
    /**
     * Plain list: the launch text is its first entry, and the watcher adds to it after that.
     */
    private final List<String> texts = new ArrayList<>();

    @After
    public void tearDown() {
        // Disconnects only when not already Ready, then gives it 500 ms before the activity is
        // destroyed.
        if (state() != Ready) {
            ConnectorManager.instance.disconnect();
        }
        TestHost.run(500);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private static VpnState state() {
        return ConnectorManager.instance.state.state;
    }

    private MainActivity launch(UnaryOperator<String> edit) throws Exception {
        TestHost.freshConnector();
        server = TestHost.startServer(edit);
        controller = TestHost.launch();
        MainActivity activity = controller.get();
        // Bound to the activity's lifecycle, so the observer is dropped once the activity is
        // destroyed.
        ListenerBus.subscribe(AppScope.stateObservers, activity.getLifecycle(), new StateObserver() {
            @Override
            public void onStateChanged(VpnState state, boolean pending) {
                states.add(state);
            }

            @Override
            public void reset() {
            }
        });
        TextView status = activity.findViewById(R.id.statusTxt);
        // Recorded before the watcher is added, so the list always has a last entry for the
        // comparison in onTextChanged.
        texts.add(status.getText().toString());
        status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Repeats in a row are skipped: setting the same text again adds nothing.
                if (!s.toString().equals(texts.get(texts.size() - 1))) {
                    texts.add(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TestHost.run(1000);
        return activity;
    }

    /** The states announced after Connected (the disconnect and the cancelled connect job may interleave). */
    private List<VpnState> afterConnected() {
        // Everything after the first Connected; if Connected never came, indexOf gives -1, so
        // subList starts at 0 and returns every state.
        return states.subList(states.indexOf(Connected) + 1, states.size());
    }

    private static ApiServer.Session session(ApiServer server) {
        return server.getSessions().get(0);
    }

    @Test
    public void connectShowsEachStepAndDisconnectGoesBackToReady() throws Exception {
        MainActivity activity = launch(null);
        assertEquals(Ready, state());
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> texts.contains("Connected"), 15000));
        // Exact runs: three states after the tap, and four texts with Ready shown at launch first.
        assertEquals(Arrays.asList(ConnectingToServer, ConnectingToVPN, Connected), states);
        assertEquals(Arrays.asList("Ready", "Finding the best server…", "Connecting…", "Connected"), texts);
        // The connected report reaches the server with the time the connect took.
        assertTrue(TestHost.runUntil(() -> session(server).connected, 10000));
        assertTrue(session(server).connectDelay >= 0);

        ConnectorManager.instance.disconnect();
        // Ready on the connector, VpnHandler no longer connected and Ready as the last text must
        // all hold within 5 s.
        assertTrue(TestHost.runUntil(() -> state() == Ready && !VpnHandler.isConnected && texts.get(texts.size() - 1).equals("Ready"), 5000));
        assertTrue(afterConnected().containsAll(Arrays.asList(Disconnected, Ready)));
        assertTrue(TestHost.runUntil(() -> session(server).closed, 10000));
    }

    @Test
    public void connectThatCannotReachTheServerEndsInFailed() throws Exception {
        MainActivity activity = launch(null);
        // Stopped after launch, so the connect's first request fails; only ConnectingToServer and
        // Failed follow, then the try-again toast.
        server.stop();
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> state() == Failed, 15000));
        assertEquals(Arrays.asList(ConnectingToServer, Failed), states);
        TestHost.run(200);
        assertEquals(activity.getString(R.string.failed_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstOfferedServerThatCannotBeUsedFallsBackToTheSecondAfterTheRetryDelay() throws Exception {
        // Auto offers Amsterdam (least used), whose config names no usable server, then Frankfurt.
        MainActivity activity = launch(data -> data.replace("\"port\": 443", "\"port\": 99999").replace("\"usage\": 25", "\"usage\": 90"));
        activity.findViewById(R.id.connect_button).performClick();
        // 60 s, not the usual 15 s, to cover the retry delay before the second server is tried.
        assertTrue(TestHost.runUntil(() -> state() == Connected, 60000));
        assertEquals("127.0.0.11", vpncore.VpnStarter.pendingLauncher.remotes.get(0).host);
        // The session records both offered sids in the order tried, 12 then 11.
        assertEquals(Arrays.asList(12, 11), session(server).sids);
        TestHost.run(1000);
        assertTrue(VpnHandler.isConnected);
    }

    @Test
    public void firstOfferedConfigThatCannotBeReadFallsBackWithoutAnUncaughtError() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any thread's uncaught throwable is collected here; the finally block puts back the
        // previous handler so other tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            // Amsterdam's config opens an inline block that it never closes.
            MainActivity activity = launch(data -> data.replace("\"proto\": \"tcp\"", "\"proto\": \"tcp\\n<ca>\"")
                    .replace("\"usage\": 25", "\"usage\": 90"));
            activity.findViewById(R.id.connect_button).performClick();
            assertTrue(TestHost.runUntil(() -> state() == Connected, 60000));
            assertEquals("127.0.0.11", vpncore.VpnStarter.pendingLauncher.remotes.get(0).host);
            // The unreadable config was handled inside the connect, so nothing escaped to the
            // default handler.
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void suppressionLimitFromTheServerConfigsDisconnectsByItself() throws Exception {
        // suppress_after lowered to 3000 ms, so the connection must end on its own within the wait
        // below.
        MainActivity activity = launch(data -> data.replace("\"suppress_after\": 3600000", "\"suppress_after\": 3000"));
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> state() == Connected, 15000));
        // The limit counts down in real seconds on the stats timer; 3 s and it must be over.
        assertTrue(TestHost.runUntil(() -> state() == Ready && !VpnHandler.isConnected, 30000));
        assertTrue(afterConnected().containsAll(Arrays.asList(Disconnected, Ready)));
        assertTrue(TestHost.runUntil(() -> session(server).closed, 10000));
        // The server sees the session closed and flagged as suppressed.
        assertTrue(session(server).suppressed);
    }

    @Test
    public void listenerBusDropsBoundListenersOnDestroyAndLetsAListenerRemoveItself() {
        // The one-element array lets the owner lambda return a registry created after it, since
        // the registry's constructor needs the owner.
        LifecycleRegistry[] lifecycle = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> lifecycle[0];
        lifecycle[0] = new LifecycleRegistry(owner);
        lifecycle[0].setCurrentState(Lifecycle.State.RESUMED);
        ListenerBus<Runnable> bus = new ListenerBus<>();
        List<String> calls = new ArrayList<>();
        Runnable[] self = new Runnable[1];
        // Removes itself while the loop below is iterating the listeners; the expected calls show
        // the loop still goes on to the plain listener.
        self[0] = () -> {
            calls.add("self");
            bus.listeners.remove(self[0]);
        };
        // Bound to the lifecycle: kept while RESUMED, dropped once DESTROYED.
        ListenerBus.subscribe(bus, lifecycle[0], () -> calls.add("bound"));
        ListenerBus.subscribe(bus, self[0]);
        ListenerBus.subscribe(bus, () -> calls.add("plain"));

        for (Runnable listener : bus.listeners) {
            listener.run();
        }
        assertEquals(Arrays.asList("bound", "self", "plain"), calls);
        lifecycle[0].setCurrentState(Lifecycle.State.DESTROYED);
        calls.clear();
        for (Runnable listener : bus.listeners) {
            listener.run();
        }
        // Only plain is left: the bound listener went with DESTROYED, and self removed itself on
        // the first pass.
        assertEquals(Arrays.asList("plain"), calls);
    }

    @Test
    public void asyncJobHandsFailuresToCancelHandlerUnlessHandledAndCancelCarriesTheReason() throws Exception {
        BlockingQueue<Throwable> caught = new LinkedBlockingQueue<>();
        CountDownLatch handlerSet = new CountDownLatch(1);
        // The third argument decides whether a failure reaches the cancel handler: false here,
        // true for handled below.
        AsyncJob failing = new AsyncJob(null, null, false, (scope, c) -> {
            // The block waits on the latch so the handler is set before it throws; otherwise the
            // failure could come before there is any handler.
            awaitQuietly(handlerSet);
            throw new IllegalStateException("boom");
        }, 3);
        // add returns a boolean, so both branches give Unit; the ternary only lets add run inside
        // an expression.
        failing.setCancelHandler(t -> caught.add(t) ? Unit.INSTANCE : Unit.INSTANCE);
        handlerSet.countDown();
        Throwable failure = caught.poll(5, TimeUnit.SECONDS);
        assertTrue(failure instanceof IllegalStateException);

        CountDownLatch handledSet = new CountDownLatch(1);
        AsyncJob handled = new AsyncJob(null, null, true, (scope, c) -> {
            awaitQuietly(handledSet);
            throw new IllegalStateException("boom");
        }, 3);
        handled.setCancelHandler(t -> caught.add(t) ? Unit.INSTANCE : Unit.INSTANCE);
        handledSet.countDown();
        // With the flag true, the failure is kept from the handler and nothing arrives within 1 s.
        assertNull(caught.poll(1, TimeUnit.SECONDS));

        CountDownLatch running = new CountDownLatch(1);
        AsyncJob waiting = new AsyncJob(null, null, false, (scope, c) -> {
            running.countDown();
            // Suspends for 60 s, so the job is still running when cancel is called.
            return DelayKt.delay(60000, c);
        }, 3);
        waiting.setCancelHandler(t -> caught.add(t) ? Unit.INSTANCE : Unit.INSTANCE);
        assertTrue(running.await(5, TimeUnit.SECONDS));
        waiting.cancel("disconnect");
        Throwable cancel = caught.poll(5, TimeUnit.SECONDS);
        assertTrue(cancel instanceof CancellationException);
        // The reason given to cancel becomes the CancellationException's message.
        assertEquals("disconnect", cancel.getMessage());
    }

    /**
     * Waits up to 5 s and ignores a timeout; an interrupt is turned into an unchecked
     * AssertionError so the job blocks can call it without declaring a checked exception.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
