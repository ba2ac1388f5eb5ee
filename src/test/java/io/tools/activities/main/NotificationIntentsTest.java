/*
 * Sends notification-style intents to a running MainActivity and checks the effect on the
 * connector: extending the time limit, reconnecting to the optimal location, and disconnecting,
 * the last also through ActionActivity. It also covers granting and refusing the VPN permission
 * request. setUp gives each test a fresh connector, a stub server and a launched, settled
 * activity. tearDown restores the static selection, target models and prepare result, disconnects
 * only when not Ready, and destroys the activity before stopping the server.
 */
package io.tools.activities.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.connector.ConnectionStats;
import app.connector.ConnectorData;
import app.connector.ConnectorManager;
import app.connector.CurrentSelection;
import app.vpn.VpnHandler;
import events.AppScope;
import events.ListenerBus;
import events.StateObserver;
import io.ovpn.ActionActivity;
import io.tools.interfaces.LoadMode;
import io.tools.interfaces.VpnState;
import io.tools.models.api.Icon;
import io.tools.models.api.Server;
import io.tools.models.api.ServerCostTypes;
import io.tools.models.api.TargetModel;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import stub.api.ApiServer;

import static io.tools.interfaces.VpnState.Connected;
import static io.tools.interfaces.VpnState.ConnectingToServer;
import static io.tools.interfaces.VpnState.ConnectingToVPN;
import static io.tools.interfaces.VpnState.Ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationIntentsTest {
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Replaces the shared connector so no state from an earlier test carries over.
        TestHost.freshConnector();
        server = TestHost.startServer(null);
        controller = TestHost.launch();
        activity = controller.get();
        TestHost.run(1000);
    }

    @After
    public void tearDown() {
        // Null makes Robolectric's VpnService.prepare report permission as already held, undoing
        // askForVpnPermission.
        ShadowVpnService.setPrepareResult(null);
        // Back to auto mode with no server chosen, overwriting a direct selection set by a test.
        ConnectorData.selection = new CurrentSelection(0, null, LoadMode.auto);
        ConnectorData.targetModels.clear();
        if (state() != Ready) {
            ConnectorManager.instance.disconnect();
        }
        TestHost.run(500);
        // The activity goes through its full lifecycle before the server it talks to is stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    private static VpnState state() {
        return ConnectorManager.instance.state.state;
    }

    private void clickConnect() {
        activity.findViewById(R.id.connect_button).performClick();
    }

    /**
     * Waits up to 15 s for Connected, then 1 s more so the screen and timers settle.
     */
    private void connect() {
        clickConnect();
        assertTrue(TestHost.runUntil(() -> state() == Connected, 15000));
        TestHost.run(1000);
    }

    /**
     * Builds the same intent a notification tap would deliver: one extra naming the action.
     */
    private static Intent notification(String extra, String value) {
        return new Intent(TestHost.app(), MainActivity.class).putExtra(extra, value);
    }

    @Test
    public void extendTimeReachesTheExtendTimeListenersAndTheTimerGrows() {
        connect();
        TextView timer = activity.findViewById(R.id.timer);
        // A fresh session shows just under an hour left.
        assertTrue(timer.getText().toString().startsWith("00:59:"));
        ConnectionStats stats = ConnectorManager.instance.state.stats;
        long limit = stats.timeLimit;

        // newIntent delivers to the running activity, and the limit grows by 3600000 ms, one hour,
        // before the call returns.
        controller.newIntent(notification("action", "EXTEND_TIME_NOTIF"));
        assertEquals(limit + 3600000L, stats.timeLimit);
        TestHost.run(100);
        // After 100 ms the timer shows the extra hour.
        assertTrue(timer.getText().toString(), timer.getText().toString().startsWith("01:59:"));
    }

    @Test
    public void connectFromOptimalStopsResetsThenConnectsToTheOptimalLocation() {
        // A single direct location, selected before connecting, so the first session runs in
        // direct mode.
        Server amsterdam = new Server(12, "Amsterdam", "127.0.0.12", "enabled", ServerCostTypes.free, 10, false, null, 0, false);
        ConnectorData.targetModels.add(new TargetModel(1, "Locations", "country", new Icon(true, "", "ic_world"),
                Collections.singletonList(amsterdam), null, true, false));
        ConnectorData.selection = new CurrentSelection(1, amsterdam, LoadMode.direct);
        connect();
        List<VpnState> states = new CopyOnWriteArrayList<>();
        // Subscribed after the first connect and bound to the activity's lifecycle, so only states
        // caused by the notification are recorded.
        ListenerBus.subscribe(AppScope.stateObservers, activity.getLifecycle(), new StateObserver() {
            @Override
            public void onStateChanged(VpnState state, boolean pending) {
                states.add(state);
            }

            @Override
            public void reset() {
            }
        });

        controller.newIntent(notification("action", "CONNECT_FROM_OPTIMAL_NOTIF"));
        // Waits for two sessions: the first closed and the second connected.
        assertTrue(TestHost.runUntil(() -> server.getSessions().size() == 2 && state() == Connected
                && server.getSessions().get(0).closed && server.getSessions().get(1).connected, 15000));
        TestHost.run(1000);
        assertTrue(VpnHandler.isConnected);
        // Ready before ConnectingToServer shows the old session was stopped and reset before the
        // new one began.
        assertTrue(states.toString(), states.indexOf(Ready) < states.indexOf(ConnectingToServer));
        // The selection is switched to auto, and the server saw one direct and one auto session.
        assertEquals(LoadMode.auto, ConnectorData.selection.type);
        List<String> modes = new ArrayList<>();
        server.getSessions().forEach(s -> modes.add(s.mode));
        assertTrue(modes.contains("direct") && modes.contains("auto"));
    }

    @Test
    public void disconnectExtraAndActionActivityStopTheSession() {
        connect();
        // A tap while connected opens the disconnect confirmation.
        clickConnect();
        TestHost.run(300);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The disconnect extra both dismisses the open confirmation and ends the session.
        controller.newIntent(notification("io.ovpn.DISCONNECT_VPN", ""));
        assertFalse(confirm.isShowing());
        assertTrue(TestHost.runUntil(() -> state() == Ready && !VpnHandler.isConnected, 5000));
        TestHost.run(1000);

        connect();
        // Starting ActionActivity with the disconnect action ends the second session the same way,
        // and the server sees every session closed.
        Robolectric.buildActivity(ActionActivity.class, new Intent("io.ovpn.DISCONNECT_VPN")).setup();
        assertTrue(TestHost.runUntil(() -> state() == Ready && !VpnHandler.isConnected, 5000));
        assertTrue(TestHost.runUntil(() -> server.getSessions().stream().allMatch(s -> s.closed), 10000));
    }

    private ShadowActivity.IntentForResult askForVpnPermission() {
        // A non-null prepare intent means the app must ask for VPN permission, so the connect tap
        // starts that request for result, code 1001, and the app waits in ConnectingToVPN.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        clickConnect();
        assertTrue(TestHost.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000));
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, ask.requestCode);
        assertEquals(ConnectingToVPN, state());
        return ask;
    }

    @Test
    public void grantedVpnPermissionStartsThePendingSession() {
        ShadowActivity.IntentForResult ask = askForVpnPermission();
        // Cleared before the result arrives so that the follow-up prepare check passes.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertTrue(TestHost.runUntil(() -> state() == Connected, 8000));
    }

    @Test
    public void refusedVpnPermissionShowsTheToastAndTheAttemptCanBeStopped() {
        ShadowActivity.IntentForResult ask = askForVpnPermission();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // A refused request shows the permission-required toast.
        assertEquals(activity.getString(R.string.vpn_permission_required), ShadowToast.getTextOfLatestToast());

        // A tap while connecting stops the attempt: the cancelled job leaves Ready.
        TestHost.run(1000);
        clickConnect();
        assertTrue(TestHost.runUntil(() -> state() == Ready, 3000));
    }
}
