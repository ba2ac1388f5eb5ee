package io.tools.testing;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.UnaryOperator;

import app.connector.ConnectorManager;
import app.connector.ConnectorReset;
import de.blinkt.openvpn.core.VpnStatus;
import events.AppScope;
import io.tools.activities.main.MainActivity;
import network.RequestFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import stub.api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the Robolectric host as Android would: the local API server, the main looper, started services. */
public final class TestHost {
    private TestHost() {
    }

    /**
     * Starts the local API server on a free loopback port (with its data, edited by edit if given) and points the app
     * at it, with a connector made on this test's Application.
     */
    public static ApiServer startServer(UnaryOperator<String> edit) throws IOException {
        try {
            freshConnector();
        } catch (ReflectiveOperationException e) {
            // Turned into an AssertionError so that callers need only handle IOException.
            throw new AssertionError(e);
        }
        Path data = Paths.get(ApiServer.DEFAULT_DATA);
        // Edits go to a temporary copy; the shared data file is never changed.
        if (edit != null) {
            Path copy = Files.createTempFile("api", ".json");
            Files.writeString(copy, edit.apply(Files.readString(data)));
            data = copy;
        }
        // Port 0 takes any free port, so the URL is read back from the server after start.
        ApiServer server = new ApiServer(0, data);
        server.start();
        // Built only for what its constructor sets up; the object itself is not kept.
        new RequestFactory(app(), server.getBaseUrl());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity through its launcher intent; the VPN permission counts as granted. */
    public static ActivityController<MainActivity> launch() {
        // A null prepare result means no permission prompt, as if the user had already allowed the
        // VPN.
        ShadowVpnService.setPrepareResult(null);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        run(300);
        return controller;
    }

    /** Lets the clock move on by ms in small steps, with time for background threads, delivering started services. */
    public static void run(long ms) {
        // Example: run(1000) takes 20 steps of 50 ms looper time with 15 ms of real sleep each,
        // 300 ms real in all. run(30) still takes one full 50 ms step, and run(0) does nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Delivered after every step, so services started during the step run before the next
            // one.
            deliverServices();
        }
    }

    /** Runs until the condition holds, at most maxMs of clock time. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long maxMs) {
        // The condition is checked before each 50 ms step. The last check decides, so a condition
        // that becomes true on the final step still counts.
        for (long t = 0; t < maxMs && !condition.getAsBoolean(); t += 50) {
            run(50);
        }
        return condition.getAsBoolean();
    }

    /** Robolectric only records started services: create and start each one as Android would. */
    @SuppressWarnings("unchecked")
    public static void deliverServices() {
        Intent intent;
        // Drains the queue, including services started by the services created here.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric makes a new Application for each test, but the static ConnectorManager.instance keeps the
     * context of the test that made it, and with it that test's "Prefs" (e.g. suppress_after from init). Builds
     * the connector again on this test's Application and drops the old one's listeners. Call it before
     * startServer (the connector makes its own RequestFactory) and launch.
     */
    public static ConnectorManager freshConnector() throws ReflectiveOperationException {
        ConnectorManager old = ConnectorManager.instance;
        if (old != null) {
            // A tunnel left up by the last test goes down first, or its late stop would reach this test.
            if (app.vpn.VpnHandler.isConnected || old.state.state != io.tools.interfaces.VpnState.Ready) {
                old.disconnect(false);
                runUntil(() -> !app.vpn.VpnHandler.isConnected, 5000);
                run(300);
            }
            // The old connector's reset observers would otherwise still hear this test's state
            // changes.
            AppScope.stateObservers.listeners.removeIf(l -> l instanceof ConnectorReset);
            // The old listener is taken out of both private static lists of VpnStatus.
            for (String name : new String[]{"stateListeners", "logListeners"}) {
                Field field = VpnStatus.class.getDeclaredField(name);
                field.setAccessible(true);
                synchronized (VpnStatus.class) {
                    ((java.util.List<?>) field.get(null)).remove(old.state.vpnListener);
                }
            }
            VpnStatus.b.remove(old.state.vpnListener);
            ConnectorManager.instance = null;
        }
        return ConnectorManager.getInstance(app());
    }

    /** Ends a connect or a connection left by a test, until the tunnel is down and the app is Ready. */
    public static void disconnectAll() {
        ConnectorManager manager = ConnectorManager.instance;
        if (manager.state.state != io.tools.interfaces.VpnState.Ready || app.vpn.VpnHandler.isConnected
                || de.blinkt.openvpn.core.n_2.q != de.blinkt.openvpn.core.ConnectionStatus.LEVEL_NOTCONNECTED) {
            manager.disconnect(true);
            // The wait is at most 15 s of looper time, and its result is not checked here.
            runUntil(() -> manager.state.state == io.tools.interfaces.VpnState.Ready && !app.vpn.VpnHandler.isConnected
                    && de.blinkt.openvpn.core.n_2.q == de.blinkt.openvpn.core.ConnectionStatus.LEVEL_NOTCONNECTED, 15000);
        }
    }

    /** Starts the activity that the app last asked for (e.g. the credentials prompt) and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(Class<T> cls) {
        Intent intent;
        // Started intents for other classes are taken off the queue and dropped. null is returned
        // when none matches.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                T activity = Robolectric.buildActivity(cls, intent).setup().get();
                run(200);
                return activity;
            }
        }
        return null;
    }
}
