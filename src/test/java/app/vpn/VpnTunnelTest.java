/*
 * Drives the VPN tunnel end to end under Robolectric. TestHost launches MainActivity against a
 * stub ApiServer, the connect button is tapped, and the host loop is pumped with run and runUntil
 * until ConnectorManager's state, VpnHandler.isConnected and the tunnel level in n_2.q agree.
 * Server configs are rewritten by the UnaryOperators passed to startServer so that attempts need
 * credentials. Connections, saved profiles and the server are held in static or shared objects, so
 * tearDown has to undo all three after each test.
 */
package app.vpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import app.connector.ConnectionStats;
import app.connector.ConnectorManager;
import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.n_2;
import io.tools.activities.main.MainActivity;
import io.tools.interfaces.VpnState;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.api.ApiServer;
import vpncore.ProfileSaver;
import vpncore.VpnStarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The tunnel as the user drives it from the main screen, through the app's VpnHandler and VpnStateListener. */
@RunWith(RobolectricTestRunner.class)
public class VpnTunnelTest {
    /** Toronto, whose config carries auth-user-pass, becomes the least used server, so auto mode offers it first. */
    private static final UnaryOperator<String> TORONTO_FIRST = s -> s.replace("\"usage\": 25", "\"usage\": 1");
    /** Every server's config carries auth-user-pass, so no server of the attempt can connect without credentials. */
    private static final UnaryOperator<String> ALL_NEED_CREDENTIALS =
            s -> s.replace("\"cipher\": \"AES-256-GCM\"", "\"cipher\": \"AES-256-GCM\", \"auth_user_pass\": true");

    /**
     * Set by each test; tearDown checks for null in case startServer never returned.
     */
    private ApiServer server;

    @After
    public void tearDown() {
        TestHost.disconnectAll();
        ProfileSaver.profiles.clear();
        if (server != null) server.stop();
    }

    /**
     * One shared instance, so its state carries across the steps of a test.
     */
    private static ConnectorManager manager() {
        return ConnectorManager.instance;
    }

    private static MainActivity launchAndConnect() {
        MainActivity activity = TestHost.launch().get();
        // Lets startup work run before the first tap.
        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog awaitPrompt() {
        LaunchVPN[] prompt = new LaunchVPN[1];
        // Polls up to 15 s; once a LaunchVPN is found the first operand short-circuits, so
        // startNextActivity is not called again and the found activity is not lost.
        assertTrue("credentials prompt", TestHost.runUntil(() -> prompt[0] != null || (prompt[0] = TestHost.startNextActivity(LaunchVPN.class)) != null, 15000));
        // The started activity's profile must require a username and password; the dialog it shows
        // is then returned.
        assertTrue(prompt[0].q.authUserPass);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void connectReachesConnectedWithGrowingByteCounts() throws Exception {
        server = TestHost.startServer(null);
        MainActivity activity = launchAndConnect();
        // Waits for the app state, then checks that the handler flag and the tunnel level agree
        // with it.
        assertTrue(TestHost.runUntil(() -> manager().state.state == VpnState.Connected, 15000));
        assertTrue(VpnHandler.isConnected);
        assertEquals(ConnectionStatus.LEVEL_CONNECTED, n_2.q);
        assertTrue(TestHost.runUntil(() -> text(activity, R.id.statusTxt).equals("Connected"), 2000));

        // One reference is held, and the polls below read its fields as they change.
        ConnectionStats stats = manager().state.stats;
        assertTrue(TestHost.runUntil(() -> stats.bytesIn > 0, 15000));
        // Snapshots to compare against, taken once traffic has started.
        long in = stats.bytesIn;
        long out = stats.bytesOut;
        // Lets the screen catch up to the current counts before its text is captured.
        TestHost.run(300);
        String shown = text(activity, R.id.counter_download);
        // Both directions must grow past the snapshot, and the download counter on screen must
        // then change.
        assertTrue(TestHost.runUntil(() -> stats.bytesIn > in && stats.bytesOut > out, 15000));
        assertTrue(TestHost.runUntil(() -> !shown.equals(text(activity, R.id.counter_download)), 2000));
    }

    @Test
    public void disconnectTakesTunnelDownAndEndsReady() throws Exception {
        server = TestHost.startServer(null);
        MainActivity activity = launchAndConnect();
        assertTrue(TestHost.runUntil(() -> manager().state.state == VpnState.Connected, 15000));
        assertTrue(TestHost.runUntil(() -> manager().state.stats.bytesIn > 0, 15000));

        // Tapping while connected opens a confirmation; the 300 ms lets it appear before its OK
        // button is pressed.
        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OpenVPNService start with the disconnect extra, delivered by TestHost, takes the tunnel down.
        assertTrue(TestHost.runUntil(() -> n_2.q == ConnectionStatus.LEVEL_NOTCONNECTED && !VpnHandler.isConnected, 5000));
        // Gives the app time to move its own state after the tunnel reports down.
        TestHost.run(500);
        assertEquals(VpnState.Ready, manager().state.state);
        assertEquals("Ready", text(activity, R.id.statusTxt));
        // Over 6 s with the tunnel down, the incoming count must not move.
        long in = manager().state.stats.bytesIn;
        TestHost.run(6000);
        assertEquals("no byte counts after disconnect", in, manager().state.stats.bytesIn);
        // The user's own disconnect is reported closed with the suppressed flag off.
        assertTrue(server.getSessions().get(0).closed && !server.getSessions().get(0).suppressed);
    }

    @Test
    public void credentialsPromptConnectsAfterOk() throws Exception {
        // Toronto is offered first, so the first attempt needs credentials.
        server = TestHost.startServer(TORONTO_FIRST);
        launchAndConnect();
        AlertDialog dialog = awaitPrompt();
        // Nothing connects while the prompt is open.
        assertFalse(VpnHandler.isConnected);
        ((EditText) dialog.findViewById(R.id.username)).setText("alice");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(TestHost.runUntil(() -> manager().state.state == VpnState.Connected, 15000));
        // The profile the starter launched carries the entered username in N and Toronto's address
        // as its first remote.
        VpnProfile profile = VpnStarter.pendingLauncher;
        assertEquals("alice", profile.N);
        assertEquals("127.0.0.15", profile.remotes.get(0).host);
        assertTrue(VpnHandler.isConnected);
    }

    @Test
    public void cancelledPromptLeavesAppNotConnected() throws Exception {
        // Thread-safe list, since state updates may arrive from threads other than the test's.
        List<String> states = new CopyOnWriteArrayList<>();
        VpnStatus.StateListener recorder = new VpnStatus.StateListener() {
            @Override
            public void updateState(String state, String msg, int resId, ConnectionStatus level) {
                states.add(state);
            }

            @Override
            public void setConnectedVPN(String uuid) {
            }
        };
        // Registers the recorder for every tunnel state update from here on.
        VpnStatus.a(recorder);
        server = TestHost.startServer(ALL_NEED_CREDENTIALS);
        MainActivity activity = launchAndConnect();
        AlertDialog dialog = awaitPrompt();
        // The negative button cancels the prompt; the 6 s lets the attempt wind down.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.run(6000);
        // The recorder is removed through the private stateListeners list, under the VpnStatus
        // class monitor, so later tests do not feed it.
        java.lang.reflect.Field listeners = VpnStatus.class.getDeclaredField("stateListeners");
        listeners.setAccessible(true);
        synchronized (VpnStatus.class) {
            ((List<?>) listeners.get(null)).remove(recorder);
        }

        // The cancellation was reported and CONNECTED never was, and the app, handler and screen
        // all show not connected.
        assertTrue(states.contains("USER_VPN_PASSWORD_CANCELLED"));
        assertFalse(states.contains("CONNECTED"));
        assertFalse(VpnHandler.isConnected);
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, n_2.q);
        assertNotEquals(VpnState.Connected, manager().state.state);
        assertNotEquals("Connected", text(activity, R.id.statusTxt));

        // The user gives up the attempt with the button: the app is back to Ready.
        activity.findViewById(R.id.connect_button).performClick();
        // The attempt can still be stopped by a tap, back to Ready within 3 s.
        assertTrue(TestHost.runUntil(() -> manager().state.state == VpnState.Ready, 3000));
        TestHost.run(500);
    }

    @Test
    public void configNamingNoServerLeavesAppReady() throws Exception {
        // A config naming no server: the app's start goes through, the tunnel reports nothing, the app stays Ready.
        server = TestHost.startServer(null);
        // No connect tap here: the connect call below starts the only attempt.
        TestHost.launch();
        // Kept so that a newly created profile can be told apart from an older one.
        VpnProfile before = VpnStarter.pendingLauncher;
        // A config with no remote line, so no server is named.
        manager().vpn.vpnHandler.connect("client\ndev tun\nproto udp\n");
        assertTrue(TestHost.runUntil(() -> VpnStarter.pendingLauncher != before && VpnStarter.pendingLauncher != null, 10000));
        // The profile was created but is not usable, and 6 s later the tunnel and the app are both
        // still idle.
        assertFalse(VpnStarter.pendingLauncher.isUsable());
        TestHost.run(6000);
        assertEquals(ConnectionStatus.LEVEL_NOTCONNECTED, n_2.q);
        assertEquals(VpnState.Ready, manager().state.state);
    }
}
