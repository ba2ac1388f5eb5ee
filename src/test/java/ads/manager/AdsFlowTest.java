/*
 * Drives the main screen under Robolectric against a local API server to check the ad flows around
 * connect and disconnect. Each test starts the server with startServer, launches MainActivity
 * through TestHost, and waits with TestHost.run and runUntil so timed ad waits can be checked step
 * by step. AdsStandIn.fill and AdsStandIn.reward decide whether an ad loads and whether it grants
 * a reward. The disconnect confirmation is found with confirm and accepted with confirmDisconnect.
 * The static state these tests touch (AdsStandIn, AppConfig.inAppAdOpened, and ConnectorData's
 * selection, limits and categoryIds) is put back in tearDown so each test starts from the same
 * point.
 */
package ads.manager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ads.AdsStandIn;
import app.ads.AdResultListener;
import app.config.AppConfig;
import app.connector.ConnectorData;
import app.connector.ConnectorManager;
import app.connector.CurrentSelection;
import events.AppScope;
import io.tools.activities.main.MainActivity;
import io.tools.interfaces.AdEvent;
import io.tools.interfaces.LoadMode;
import io.tools.interfaces.VpnState;
import io.tools.models.api.Limits;
import io.tools.models.api.TargetModel;
import io.tools.next.R;
import io.tools.testing.TestHost;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import session.AppState;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad flows of the main screen: cold load before a disconnect, cancel on leave, rewarded servers. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    /**
     * Ids the rewarded test searches ConnectorData.targetModels for; an unlock adds REWARDED_SID
     * to ConnectorData.categoryIds, and tearDown takes it out again.
     */
    private static final int REWARDED_CAT = 2;
    private static final int REWARDED_SID = 21;

    private ApiServer server;
    /**
     * Assigned by launch; tearDown destroys it, and the leave-the-app tests pause and resume it in
     * the middle of a connect.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Resets AdsStandIn, whose fill and reward switches the tests turn on, so they do not
        // carry into the next test.
        AdsStandIn.reset();
        AppConfig.inAppAdOpened = false;
        // The boxing makes the call take 21 as an element to remove, never as a position.
        ConnectorData.categoryIds.remove(Integer.valueOf(REWARDED_SID));
        // Back to auto mode with no server picked; the rewarded test's last connect leaves server
        // 21 selected.
        ConnectorData.selection = new CurrentSelection(0, null, LoadMode.auto);
        ConnectorData.limits = new Limits();
        ConnectorManager manager = ConnectorManager.instance;
        // A test that ended connected or mid-connect is disconnected and given 500 ms to settle;
        // the null check covers a manager that was never created.
        if (manager != null && manager.state.state != VpnState.Ready) {
            manager.disconnect(false);
            TestHost.run(500);
        }
        // A live activity would keep its listeners on the app-wide buses for the next test.
        controller.pause().stop().destroy();
        server.stop();
    }

    /** The server with its own data, or (showAds) with show_ads on and a 3 s main_ad_wait_time. */
    private void startServer(boolean showAds) throws Exception {
        // With showAds the served JSON is edited by plain text replace, so each fragment must
        // match the server's data exactly, spacing included, or the edit changes nothing; a null
        // edit serves the data unchanged.
        server = TestHost.startServer(!showAds ? null : json -> json.replace("\"show_ads\": false", "\"show_ads\": true")
                .replace("\"main_ad_wait_time\": 10000", "\"main_ad_wait_time\": 3000"));
    }

    private MainActivity launch() {
        controller = TestHost.launch();
        return controller.get();
    }

    /**
     * Waits 1 s for the screen to settle, taps connect, waits up to 15 s for Connected, then 1 s
     * more so the next tap lands on a settled connection.
     */
    private MainActivity launchAndConnect() {
        MainActivity activity = launch();
        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        TestHost.run(1000);
        return activity;
    }

    /** The disconnect confirmation (not the progress dialog), if it shows. */
    private static Dialog confirm() {
        // Only the latest dialog is checked, so while the progress dialog is up this returns null;
        // runUntil polls it until the confirmation replaces it.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    /**
     * Assumes the confirmation is showing; with none, confirm() returns null and the cast call
     * throws.
     */
    private static void confirmDisconnect() {
        ((android.app.AlertDialog) confirm()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Ready, 15000));
    }

    @Test
    public void disconnectWithoutFillWaitsForColdLoadThenAsksToConfirm() throws Exception {
        startServer(true);
        MainActivity activity = launchAndConnect();

        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(200);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // No fill: the interstitial keeps failing and retrying; the confirmation waits for main_ad_wait_time.
        TestHost.run(2300);
        // At 2.5 s after the tap (200 + 2300 ms) the 3000 ms main_ad_wait_time has not run out, so
        // progress still shows; the confirmation must then appear within 1.5 s, that is by 4 s in
        // all.
        assertTrue(progress.isShowing());
        assertTrue(TestHost.runUntil(() -> confirm() != null, 1500));
        assertFalse(progress.isShowing());
        // No ad was shown, and the tunnel stays up until the user confirms.
        assertFalse(AppConfig.inAppAdOpened);
        assertEquals(VpnState.Connected, ConnectorManager.instance.state.state);
        confirmDisconnect();
    }

    @Test
    public void disconnectWithoutAdsManagerAsksToConfirmAtOnce() throws Exception {
        startServer(true);
        MainActivity activity = launchAndConnect();
        // As after AppState.clear(): no ads manager to load an ad with.
        AppState.adsManager = null;
        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(200);
        // With no adsManager there is no cold load and no progress dialog, so the confirmation is
        // already up 200 ms after the tap.
        assertNotNull(confirm());
        confirmDisconnect();
    }

    @Test
    public void coldLoadReportsOnceOnItsAdOrItsTimeoutAndAgainAfterATimeout() throws Exception {
        // show_ads stays off here; startColdLoad is called directly rather than through a
        // disconnect.
        startServer(false);
        launch();
        TestHost.run(1000);
        List<Boolean> results = new ArrayList<>();
        // Records only each report's success flag; the elapsed time and the AdResult are ignored.
        Function3<Long, Boolean, AdResult, Unit> done = (ms, ok, slots) -> {
            results.add(ok);
            return Unit.INSTANCE;
        };
        // No fill: nothing is reported before the timeout, which reports once.
        AppState.adsManager.startColdLoad("Test", 1000L, null, done);
        TestHost.run(800);
        assertEquals(List.of(), results);
        // With the 1000 ms timeout nothing is reported at 800 ms, and by 1500 ms exactly one false
        // has arrived.
        TestHost.run(700);
        assertEquals(List.of(false), results);

        // A later cold load, after that timeout, reports its ad once.
        results.clear();
        AdsStandIn.fill = true;
        AppState.adsManager.startColdLoad("Test", 3000L, null, done);
        assertTrue(TestHost.runUntil(() -> !results.isEmpty(), 1000));
        // The ad arrives within 1 s, well before the 3000 ms timeout; running 3 s more lets that
        // timeout pass, and the single true left in the list shows the timeout did not report
        // again.
        TestHost.run(3000);
        assertEquals(List.of(true), results);
    }

    @Test
    public void disconnectWithFillShowsAdThenRunsSecondAdCheckAndALaterConnectSurvivesLeaving() throws Exception {
        startServer(true);
        MainActivity activity = launchAndConnect();
        AdsStandIn.fill = true;
        // Cleared so that logIndex positions count only the lines from this disconnect.
        ShadowLog.clear();

        activity.findViewById(R.id.connect_button).performClick();
        // The ad loads at once: no wait for main_ad_wait_time.
        assertTrue(TestHost.runUntil(() -> confirm() != null, 1000));
        assertTrue(AppConfig.inAppAdOpened);
        assertTrue(TestHost.runUntil(() -> logIndex("Trying to show second ad") >= 0, 1000));
        // The log order shows the interstitial was shown before the second ad check began.
        assertTrue(logIndex("Show inters now") >= 0 && logIndex("Show inters now") < logIndex("Trying to show second ad"));
        // The shown ad's slot was emptied: the same ad is never shown twice.
        assertFalse(AppState.adsManager.hasAd());
        confirmDisconnect();

        // An ad was shown: leaving the app while a connect runs no longer cancels it.
        TestHost.run(1000);
        // Reset so the count below sees only toasts from this connect, such as the
        // leave-while-connecting warning.
        ShadowToast.reset();
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.isConnecting(), 5000));
        // The same pause that cancels a connect in leavingTheAppWhileConnectingCancelsTheConnect
        // must not cancel it here, after an ad was shown.
        controller.pause();
        controller.resume();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Index of the first v-app log line containing text, or -1 if none; comparing two indices
     * orders two log lines, so ShadowLog must be cleared at the step being checked.
     */
    private static int logIndex(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("v-app");
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void leavingTheAppWhileConnectingCancelsTheConnect() throws Exception {
        startServer(true);
        launch();
        TestHost.run(1000);
        ShadowLog.clear();
        controller.get().findViewById(R.id.connect_button).performClick();
        // The connect's first API call runs init (which stores show_ads); leave while the tunnel is coming up.
        assertTrue(TestHost.runUntil(() -> logIndex("ConnectorState VPN: , CONNECTING") >= 0, 5000));
        // The cancel is checked while a connect is running and show_ads has been stored as true;
        // withShowAdsOffNoAdFlowRuns covers the false case.
        assertTrue(ConnectorManager.instance.state.isConnecting() && AdsManager.adsSettings.prefs.getBoolean("show_ads", false));

        controller.pause();
        TestHost.run(100);
        // The warning toast must appear within 100 ms of the pause.
        assertEquals("DO NOT Close the app while it's connecting...", ShadowToast.getTextOfLatestToast());
        controller.resume();
        // 3 s after resuming gives the cancelled attempt time to wind down before its state is
        // checked.
        TestHost.run(3000);
        // The cancelled attempt stays cancelled: neither connected nor left connecting.
        assertEquals(VpnState.Ready, ConnectorManager.instance.state.state);
    }

    @Test
    public void withShowAdsOffNoAdFlowRuns() throws Exception {
        startServer(false);
        MainActivity activity = launch();
        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.isConnecting(), 5000));
        // Leaving the app does not cancel the connect.
        controller.pause();
        controller.resume();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));

        TestHost.run(1000);
        activity.findViewById(R.id.connect_button).performClick();
        TestHost.run(100);
        assertNotNull(confirm());
        // With show_ads off, the disconnect neither loads an interstitial nor starts the wait
        // timer.
        assertFalse(AppState.adsManager.interstitialSlot.isLoading() || AppState.adsManager.timer != null);
        confirmDisconnect();
    }

    @Test
    public void rewardedServerUnlocksOnlyWithReward() throws Exception {
        startServer(false);
        MainActivity activity = launch();
        TestHost.run(1000);
        List<AdEvent> events = new ArrayList<>();
        AdResultListener recorder = result -> events.add(result.event);
        // The bus is app-wide, so the finally block removes the recorder to keep it out of later
        // tests.
        AppScope.bus.listeners.add(recorder);
        try {
            activity.findViewById(R.id.location_bar).performClick();
            // The target list loads after the location bar tap; the recycler and its adapter exist
            // only once that load is done.
            assertTrue(TestHost.runUntil(() -> activity.findViewById(R.id.targets_recycler) != null
                    && ((RecyclerView) activity.findViewById(R.id.targets_recycler)).getAdapter() != null, 5000));
            RecyclerView targets = activity.findViewById(R.id.targets_recycler);
            int cat = 0;
            // Linear searches for the category with id 2 and, inside it, the position of server
            // 21; an absent id runs off the end of the list and throws IndexOutOfBoundsException.
            while (ConnectorData.targetModels.get(cat).getCatId() != REWARDED_CAT) {
                cat++;
            }
            TargetModel model = ConnectorData.targetModels.get(cat);
            int pos = 0;
            while (model.getServers().get(pos).getSid() != REWARDED_SID) {
                pos++;
            }
            // The category row must be scrolled into view and laid out before
            // findViewHolderForAdapterPosition returns its holder.
            targets.scrollToPosition(cat);
            TestHost.run(200);
            View catRow = targets.findViewHolderForAdapterPosition(cat).itemView;
            // Tapping the header expands the category, which lays out its server_recycler rows.
            catRow.findViewById(R.id.cat_header).performClick();
            TestHost.run(500);
            RecyclerView servers = catRow.findViewById(R.id.server_recycler);
            View row = servers.findViewHolderForAdapterPosition(pos).itemView;
            ImageView icon = row.findViewById(R.id.costTypeIcon);

            // No fill: the watch button reports failed, the loading dialog closes, the server stays locked.
            watchAd(row);
            assertEquals(List.of(AdEvent.failed), events);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(ConnectorData.categoryIds.contains(REWARDED_SID));
            // The cost icon still shows the ad drawable, checked by the resource id it was created
            // from.
            assertEquals(R.drawable.ic_ad, shadowOf(icon.getDrawable()).getCreatedFromResId());

            // Tokyo's ad is closed without a reward: its listener stays, yet New York's reward leaves Tokyo locked.
            AdsStandIn.fill = true;
            int tokyo = 0;
            while (model.getServers().get(tokyo).getSid() != 22) {
                tokyo++;
            }
            // Same offer and watch steps on server 22's row, this time with fill on but no reward.
            watchAd(servers.findViewHolderForAdapterPosition(tokyo).itemView);
            // The events after failed are Tokyo's own: loaded, opened and closed, with no
            // rewarded.
            assertEquals(List.of(AdEvent.failed, AdEvent.loaded, AdEvent.opened, AdEvent.closed), events);

            // The test's fill and reward: loaded, opened, rewarded, closed; the server unlocks.
            events.clear();
            AdsStandIn.fill = true;
            AdsStandIn.reward = true;
            watchAd(row);
            assertEquals(List.of(AdEvent.loaded, AdEvent.opened, AdEvent.rewarded, AdEvent.closed), events);
            assertTrue(ConnectorData.categoryIds.contains(REWARDED_SID));
            // Server 22 stays locked: only the server whose ad gave the reward is unlocked.
            assertFalse(ConnectorData.categoryIds.contains(22));
            assertEquals(R.drawable.ic_open_lock, shadowOf(icon.getDrawable()).getCreatedFromResId());

            // Unlocked: a tap now connects to that server.
            TestHost.run(700);
            row.performClick();
            assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
            assertEquals(REWARDED_SID, ConnectorData.selection.server.getSid());
        } finally {
            AppScope.bus.listeners.remove(recorder);
        }
    }

    /** Taps the server row and the offer's watch button, and lets the ad stand-in answer. */
    private static void watchAd(View row) {
        // Waits 700 ms before tapping the row, 200 ms for the offer dialog to show, and 500 ms
        // after the watch button for the ad's events; the offer must be the latest dialog.
        TestHost.run(700);
        row.performClick();
        TestHost.run(200);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.watchBtn).performClick();
        TestHost.run(500);
    }
}
