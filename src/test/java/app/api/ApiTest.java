/*
 * Runs MainActivity against the local ApiServer to check the API steps the app takes. The first
 * request registers a token and stores configs in the Prefs preferences. A connect opens a session
 * on the server that later gets connected and closed reports, and a refused token is dropped and
 * replaced on the next connect. The tokens and sessions the server records are compared with what
 * the app stored and with the connector's stats.
 */
package app.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.List;

import app.connector.ConnectorData;
import app.connector.ConnectorManager;
import de.blinkt.openvpn.core.ConnectionStatus;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app against the local API server, as the user runs it (init, session, reports, a refused token). */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private ApiServer server;

    @After
    public void tearDown() {
        TestHost.disconnectAll();
        // targetModels is static; left filled, the next test's wait for a non-empty list could
        // pass on stale data.
        ConnectorData.targetModels.clear();
        server.stop();
    }

    /**
     * The preferences file where the app keeps its token and the server configs.
     */
    private static SharedPreferences prefs() {
        return TestHost.app().getSharedPreferences("Prefs", 0);
    }

    private static ConnectorManager manager() {
        return ConnectorManager.instance;
    }

    private static void connect(MainActivity activity) {
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue("connected", TestHost.runUntil(() -> manager().state.state == VpnState.Connected, 15000));
    }

    /**
     * Waits 1 s, taps connect to disconnect, accepts the confirmation, then waits until both n_2.q
     * and the connector report not connected.
     */
    private static void disconnect(MainActivity activity) {
        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.runUntil(() -> n_2.q == ConnectionStatus.LEVEL_NOTCONNECTED && manager().state.state == VpnState.Ready, 5000));
    }

    @Test
    public void firstRequestInitsAndStoresTokenAndConfigs() throws Exception {
        // share_after and suppress_after are changed so the stored 7 and 1800000 can only have
        // come from this server's response.
        server = TestHost.startServer(s -> s.replace("\"share_after\": 15", "\"share_after\": 7")
                .replace("\"suppress_after\": 3600000", "\"suppress_after\": 1800000"));
        MainActivity activity = TestHost.launch().get();
        TestHost.run(1000);
        // Launching alone sends no request, so no token has been issued yet.
        assertTrue(server.getTokens().isEmpty());

        // The first request: the location bar opens the server sheet, which loads the targets.
        activity.findViewById(R.id.location_bar).performClick();
        assertTrue(TestHost.runUntil(() -> !ConnectorData.targetModels.isEmpty() && prefs().contains("share_after"), 8000));
        // Exactly one init, and the token the server issued is the one stored.
        assertEquals(1, server.getTokens().size());
        assertEquals(server.getTokens().iterator().next(), prefs().getString("token", ""));
        assertEquals(7, prefs().getInt("share_after", 0));
        assertEquals(1800000L, prefs().getLong("suppress_after", 0));
        assertEquals("rewarded", prefs().getString("main_rewarded_ad_type", ""));
    }

    @Test
    public void connectGetsSessionAndConfigThenReportsConnectedAndClosed() throws Exception {
        server = TestHost.startServer(null);
        MainActivity activity = TestHost.launch().get();
        TestHost.run(1000);
        connect(activity);

        List<ApiServer.Session> sessions = server.getSessions();
        assertEquals(1, sessions.size());
        ApiServer.Session session = sessions.get(0);
        assertEquals("auto", session.mode);
        // The connector's session id is the one the server created.
        assertEquals(session.id, manager().state.stats.sessionId);
        // Auto mode: the least used free server (Amsterdam) first; its config is what the tunnel got.
        assertEquals(12, (int) session.sids.get(0));
        assertTrue(manager().vpn.vpnHandler.getLastConfig().contains("remote 127.0.0.12 443"));

        assertTrue(TestHost.runUntil(() -> server.getSessions().get(0).connected, 8000));
        assertEquals(12, server.getSessions().get(0).connectSid);
        assertTrue(server.getSessions().get(0).connectDelay >= 0 && server.getSessions().get(0).connectDelay < 10000);

        // Waits for traffic so the closed report carries non-zero byte counts.
        assertTrue(TestHost.runUntil(() -> manager().state.stats.bytesIn > 0, 15000));
        disconnect(activity);
        assertTrue(TestHost.runUntil(() -> server.getSessions().get(0).closed, 8000));
        ApiServer.Session closed = server.getSessions().get(0);
        assertTrue(closed.rx > 0 && closed.tx > 0);
        // The closed report's counts never exceed the connector's totals read afterwards.
        assertTrue(closed.rx <= manager().state.stats.bytesIn);
        assertTrue(closed.tx <= manager().state.stats.bytesOut);
    }

    @Test
    public void wrongTokenIsRefusedAndRecoveredFrom() throws Exception {
        server = TestHost.startServer(null);
        MainActivity activity = TestHost.launch().get();
        TestHost.run(1000);
        connect(activity);
        assertTrue(TestHost.runUntil(() -> server.getSessions().get(0).connected, 8000));
        String oldToken = prefs().getString("token", "");

        // The server forgets its tokens: the closed report is refused and the app drops its token.
        server.revokeTokens();
        disconnect(activity);
        assertTrue(TestHost.runUntil(() -> prefs().getString("token", "").isEmpty(), 8000));
        // After 500 ms more the refused report has still left the session not closed on the
        // server.
        TestHost.run(500);
        assertFalse(server.getSessions().get(0).closed);

        // The next connect inits again and works.
        connect(activity);
        String token = prefs().getString("token", "");
        // The new init issues a fresh token the server knows, and the connect opens a second
        // session.
        assertNotEquals(oldToken, token);
        assertTrue(server.getTokens().contains(token));
        assertEquals(2, server.getSessions().size());
        assertTrue(TestHost.runUntil(() -> server.getSessions().get(1).connected, 8000));
    }
}
