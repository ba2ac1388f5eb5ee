/*
 * Robolectric tests that drive the main screen against the ApiServer stub through TestHost. They
 * open the targets sheet from the location bar, find category and server rows by id in the nested
 * RecyclerViews, tap them, and check labels, ping and load text, toasts, dialogs, the sessions the
 * stub records and the VPN state. setUp starts the stub and the activity and lets one second of
 * startup run. tearDown resets the static ConnectorData selection and limits, brings any open
 * tunnel back to Ready, then destroys the screen and stops the stub, because that static state
 * outlives each test.
 */
package app.ping;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.connector.ConnectorData;
import app.connector.ConnectorManager;
import app.connector.CurrentSelection;
import app.vpn.VpnHandler;
import events.AppScope;
import io.tools.activities.main.MainActivity;
import io.tools.fragments.targets.TargetsAdapter;
import io.tools.interfaces.LoadMode;
import io.tools.interfaces.VpnState;
import io.tools.models.api.Limits;
import io.tools.models.api.Server;
import io.tools.models.api.TargetModel;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.api.ApiServer;
import vpncore.VpnStarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The targets sheet of the main screen: categories, servers with ping and load, choosing a server, Back. */
@RunWith(RobolectricTestRunner.class)
public class TargetsSheetTest {
    /**
     * Per-test stub, screen controller and activity; setUp fills all three and tearDown releases
     * the screen before the stub.
     */
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        controller = TestHost.launch();
        activity = controller.get();
        // One second of looper time lets the launch's startup work settle before a test touches
        // the screen.
        TestHost.run(1000);
    }

    @After
    public void tearDown() {
        // Selection and limits are static fields, so a server chosen in one test would otherwise
        // carry into the next.
        ConnectorData.selection = new CurrentSelection(0, null, LoadMode.auto);
        ConnectorData.limits = new Limits();
        ConnectorManager manager = ConnectorManager.instance;
        // A test that left the tunnel connected or connecting is disconnected, with up to 15 s to
        // reach Ready, before the screen goes.
        if (manager != null && manager.state.state != VpnState.Ready) {
            manager.disconnect(false);
            TestHost.runUntil(() -> manager.state.state == VpnState.Ready, 15000);
        }
        // Destroying the screen stops the sheet's pings and clears its Back handler.
        controller.pause().stop().destroy();
        server.stop();
    }

    /**
     * Looked up by tag on every call, so it returns null once the sheet has closed;
     * backClosesTheSheet and the connect test assert on that.
     */
    private TargetsFragment sheet() {
        return (TargetsFragment) activity.getSupportFragmentManager().findFragmentByTag("TargetsFrag");
    }

    /**
     * Returns null both while the sheet is absent and before its view exists, so it can be polled
     * safely inside runUntil.
     */
    private RecyclerView targets() {
        TargetsFragment sheet = sheet();
        return sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.targets_recycler);
    }

    /**
     * The wait ends once the categories list has an adapter, up to 5 s; the extra 300 ms lets its
     * rows lay out before helpers ask for view holders.
     */
    private void openSheet() {
        activity.findViewById(R.id.location_bar).performClick();
        assertTrue(TestHost.runUntil(() -> targets() != null && targets().getAdapter() != null, 5000));
        TestHost.run(300);
    }

    /**
     * Finds a category's list index by its id; an id that is not there runs past the end of
     * targetModels and fails inside get rather than returning a marker.
     */
    private static int catIndex(int catId) {
        int cat = 0;
        while (ConnectorData.targetModels.get(cat).getCatId() != catId) {
            cat++;
        }
        return cat;
    }

    /** The row of category catId, scrolled to the top of the sheet. */
    private View catRow(int catId) {
        int cat = catIndex(catId);
        ((LinearLayoutManager) targets().getLayoutManager()).scrollToPositionWithOffset(cat, 0);
        TestHost.run(200);
        return targets().findViewHolderForAdapterPosition(cat).itemView;
    }

    /** The row of server sid in category catId, the category expanded first if it is collapsed. */
    private View serverRow(int catId, int sid) {
        View catRow = catRow(catId);
        TargetModel model = ConnectorData.targetModels.get(catIndex(catId));
        // The header is only clicked for a collapsed category, so the helper never sends a click
        // to one that is already open.
        if (!model.isExpanded()) {
            catRow.findViewById(R.id.cat_header).performClick();
            TestHost.run(500);
        }
        // The position inside the nested list follows the model's server order, searched by sid
        // the same way catIndex searches categories.
        int pos = 0;
        while (model.getServers().get(pos).getSid() != sid) {
            pos++;
        }
        RecyclerView servers = catRow.findViewById(R.id.server_recycler);
        return servers.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a server row (past the row's click throttle) and lets the app answer. */
    private static void tap(View row) {
        // The wait comes before the click as well as after, so two taps in a row from one test do
        // not fall inside the row's throttle.
        TestHost.run(700);
        row.performClick();
        TestHost.run(300);
    }

    @Test
    public void locationBarOpensCategoriesThatExpandToServersWithPingAndLoad() {
        openSheet();
        // Three categories come from the stub's data; each row below is found by category id
        // rather than by its position.
        assertEquals(3, targets().getAdapter().getItemCount());
        assertEquals("Locations", text(catRow(1), R.id.title));
        assertEquals("Streaming", text(catRow(2), R.id.title));
        View gaming = catRow(3);
        assertEquals("Gaming", text(gaming, R.id.title));
        // Gaming starts collapsed, with its content GONE until serverRow clicks its header.
        assertEquals(View.GONE, gaming.findViewById(R.id.content).getVisibility());

        // No ping yet (-1): only the ping pipeline can bring the rows to the loopback's "0 ms".
        for (Server s : ConnectorData.targetModels.get(catIndex(3)).getServers()) {
            s.setPing(-1);
        }
        View singapore = serverRow(3, 31);
        View stockholm = serverRow(3, 32);
        // The header click made the same row view show its nested server list.
        assertEquals(View.VISIBLE, gaming.findViewById(R.id.content).getVisibility());
        assertEquals("Singapore", text(singapore, R.id.selected_location));
        // Load is shown as a percentage, different for each server.
        assertEquals("15%", text(singapore, R.id.usage));
        assertEquals("40%", text(stockholm, R.id.usage));
        // Pinging runs in the background, so both rows get up to 15 s of looper time to replace
        // the -1.
        assertTrue(TestHost.runUntil(() -> text(singapore, R.id.ping).equals("0 ms")
                && text(stockholm, R.id.ping).equals("0 ms"), 15000));
    }

    /**
     * Counts live threads whose names start with "Timer-", the default name java.util.Timer gives
     * its thread, so any timer a rebind starts without ending an earlier one shows up as a rise.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void rebindingRowsKeepsTheirExpansionAndStopsWhatEarlierBindsStarted() {
        openSheet();
        TargetsAdapter adapter = (TargetsAdapter) targets().getAdapter();
        TargetModel locations = ConnectorData.targetModels.get(catIndex(1));
        // Locations is marked opened: its first bind opened it.
        assertTrue(locations.isExpanded());
        RecyclerView servers = catRow(1).findViewById(R.id.server_recycler);
        // The baseline is taken after the first binds, so only timers started by the rebinds below
        // would change it.
        long timers = timerThreads();
        for (int i = 0; i < 3; i++) {
            // Three rebinds of the nested server list must leave the Timer thread count where it
            // was.
            servers.getAdapter().notifyDataSetChanged();
            TestHost.run(100);
        }
        assertEquals(timers, timerThreads());

        // The outer adapter's list of server adapters must be the same size after three full
        // rebinds as before them.
        int bound = adapter.getServerAdapters().size();
        for (int i = 0; i < 3; i++) {
            adapter.notifyDataSetChanged();
            TestHost.run(200);
        }
        assertTrue(locations.isExpanded());
        assertEquals(bound, adapter.getServerAdapters().size());
        // The expanded row pings on through its newest handler.
        locations.getServers().get(0).setPing(-1);
        assertTrue(TestHost.runUntil(() -> locations.getServers().get(0).getPing() == 0, 3000));
        // Pausing stops the rows' pinging: no handler of an earlier bind pings on.
        controller.pause();
        // After 500 ms for the pause to take hold, every ping is set back to -1; three seconds
        // then give any pinger still running time to overwrite one.
        TestHost.run(500);
        for (Server s : locations.getServers()) {
            s.setPing(-1);
        }
        TestHost.run(3000);
        for (Server s : locations.getServers()) {
            assertEquals(-1, s.getPing());
        }
        // Resumed again so that tearDown's pause, stop and destroy start from a resumed screen.
        controller.resume();
    }

    @Test
    public void chosenServerNamesTheLocationBeforeAnySessionDoes() {
        openSheet();
        // The row is found while the stub is still up and the sheet still holds its loaded
        // categories.
        View frankfurt = serverRow(1, 11);
        // With the API down no session hands a server out: the label comes from the choice alone.
        server.stop();
        tap(frankfurt);
        TextView location = activity.findViewById(R.id.location_bar).findViewById(R.id.selected_location);
        // The label joins the category title and the server name with " | ", and it is already set
        // although no session exists.
        assertEquals("Locations | Germany", location.getText().toString());
    }

    @Test
    public void backClosesTheSheet() {
        openSheet();
        // Opening the sheet puts its Back handler in the static AppScope.backHandler; closing it
        // must clear that field again.
        assertNotNull(AppScope.backHandler);
        activity.onBackPressed();
        TestHost.run(500);
        assertNull(sheet());
        assertNull(AppScope.backHandler);
        // The sheet consumed Back, so the activity itself is not finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingFreeServerConnectsDirectlyToItAndAnotherOneSwitchesTheTunnel() {
        openSheet();
        // Server 11 connects on a single tap with no offer dialog, and the sheet closes once the
        // connection is made.
        tap(serverRow(1, 11));
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        assertNull(sheet());

        // The stub records each session; a direct connect asks for exactly the tapped sid and
        // nothing else.
        List<ApiServer.Session> sessions = server.getSessions();
        assertEquals(1, sessions.size());
        assertEquals("direct", sessions.get(0).mode);
        assertEquals(List.of(11), sessions.get(0).sids);
        assertEquals(11, ConnectorManager.instance.state.stats.serverItem.getSid());
        TextView location = activity.findViewById(R.id.location_bar).findViewById(R.id.selected_location);
        assertTrue(TestHost.runUntil(() -> location.getText().toString().equals("Locations | Germany"), 2000));

        // Connected: another row closes the first session with its usage and brings the tunnel up at that server.
        TestHost.run(2000);
        openSheet();
        tap(serverRow(1, 12));
        // All four must hold together: a second session exists and is connected, the first is
        // closed, and VpnHandler reports the tunnel up.
        assertTrue(TestHost.runUntil(() -> server.getSessions().size() == 2 && server.getSessions().get(1).connected
                && server.getSessions().get(0).closed && VpnHandler.isConnected, 15000));
        assertEquals(VpnState.Connected, ConnectorManager.instance.state.state);
        // The new tunnel's first remote is the address the stub gives server 12.
        assertEquals("127.0.0.12", VpnStarter.pendingLauncher.remotes.get(0).host);
        assertTrue(server.getSessions().get(0).rx > 0);
        assertEquals(12, server.getSessions().get(1).connectSid);
        // One more second shows that the new session stays open instead of being closed just after
        // connecting.
        TestHost.run(1000);
        assertTrue(server.getSessions().get(1).connected && !server.getSessions().get(1).closed);

        // Disconnected here, and not only in tearDown, so the test also checks the return to
        // Ready.
        ConnectorManager.instance.disconnect(false);
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Ready, 15000));
    }

    @Test
    public void fullMaintenancePremiumAndUnfilledRewardedServersAreRefused() {
        openSheet();
        // Sids 13 (full), 14 (maintenance) and 31 (future access) are each refused with their own
        // toast, and none of them connects.
        tap(serverRow(1, 13));
        assertEquals("This server is full, please try another one 😬", ShadowToast.getTextOfLatestToast());
        tap(serverRow(1, 14));
        assertEquals(activity.getString(R.string.server_is_under_maintenance), ShadowToast.getTextOfLatestToast());
        tap(serverRow(3, 31));
        assertEquals(activity.getString(R.string.future_access_item), ShadowToast.getTextOfLatestToast());

        // Rewarded, with the ad stand-in's default no fill: the loading dialog closes, the server stays locked.
        View newYork = serverRow(2, 21);
        tap(newYork);
        // A rewarded server first shows an offer; its watch button replaces the offer with a
        // loading dialog, which must close within 3 s.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.watchBtn).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading.findViewById(R.id.loadingMsg));
        assertTrue(TestHost.runUntil(() -> !loading.isShowing(), 3000));
        // Server 21 is not added to categoryIds, and its row keeps the ad cost icon.
        assertFalse(ConnectorData.categoryIds.contains(21));
        assertEquals(R.drawable.ic_ad,
                shadowOf(((ImageView) newYork.findViewById(R.id.costTypeIcon)).getDrawable()).getCreatedFromResId());

        // After all four refusals the stub has seen no session, the VPN is still Ready and the
        // sheet is still open.
        TestHost.run(500);
        assertTrue(server.getSessions().isEmpty());
        assertEquals(VpnState.Ready, ConnectorManager.instance.state.state);
        assertNotNull(sheet());
    }

    @Test
    public void failedLoadShowsErrorWhoseRetryLoadsTheCategories() {
        // Once init has run, a server restart forgets the token: the next targets call fails, the retry inits again.
        openSheet();
        // Back closes the loaded sheet, so the next location bar click builds a new sheet that
        // must load again.
        activity.onBackPressed();
        server.revokeTokens();
        TestHost.run(700);
        activity.findViewById(R.id.location_bar).performClick();
        assertTrue(TestHost.runUntil(() -> sheet() != null && sheet().getView() != null
                && sheet().getView().findViewById(R.id.targets_error).getVisibility() == View.VISIBLE, 5000));
        // On failure no adapter is set, and the progress indicator is hidden while the error
        // shows.
        assertNull(targets().getAdapter());
        View view = sheet().getView();
        assertEquals(View.GONE, view.findViewById(R.id.targets_progress).getVisibility());

        // Retry loads again in the same sheet view: the list gets its three categories and the
        // error is hidden.
        view.findViewById(R.id.targets_retry).performClick();
        assertTrue(TestHost.runUntil(() -> targets().getAdapter() != null, 5000));
        assertEquals(3, targets().getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.targets_error).getVisibility());
    }
}
