package io.tools.activities.main;

import android.os.SystemClock;
import android.widget.TextView;

import app.connector.ConnectorManager;
import io.tools.interfaces.VpnState;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ApiServer server;
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private static String status(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.statusTxt)).getText().toString();
    }

    @Test
    public void connectButtonConnectsThenDisconnectsAfterConfirm() {
        controller = TestHost.launch();
        MainActivity activity = controller.get();
        assertEquals("Ready", status(activity));
        TestHost.run(1000);

        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        assertTrue(TestHost.runUntil(() -> status(activity).equals("Connected"), 2000));

        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(300);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Ready, 15000));
        assertTrue(TestHost.runUntil(() -> status(activity).equals("Ready"), 2000));
    }
}
