/*
 * Robolectric tests of the main screen's navigation drawer and of the dialogs that the init data
 * and the connect count bring up, run against the ApiServer stub. start hands the stub an optional
 * edit of its JSON text, so a test can switch flags such as need_update or share_after before
 * launch. Helpers tap drawer items, drain started intents, find showing alerts by title and open
 * the "Prefs" store that tests read and seed. tearDown disconnects, resets ShareController's
 * static flag, destroys the screen and then stops the stub.
 */
package app.ui.nav;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import app.connector.ConnectorManager;
import app.ui.RatingPromptTask;
import io.tools.activities.main.MainActivity;
import io.tools.interfaces.VpnState;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import share.ShareController;
import stub.api.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=io.tools.next";
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Each edit is plain String.replace, which returns the text unchanged when there is no match,
     * so search strings must match the stub's data exactly, spacing included, or the flag keeps
     * its default.
     */
    private void start(UnaryOperator<String> edit) throws Exception {
        server = TestHost.startServer(edit);
        controller = TestHost.launch();
        activity = controller.get();
        TestHost.run(1000);
    }

    @After
    public void tearDown() {
        TestHost.disconnectAll();
        // The flag is static and outlives the screen, so it is reset for the next test.
        ShareController.shareOfferShown = false;
        controller.pause().stop().destroy();
        server.stop();
    }

    private ListView navList() {
        return activity.findViewById(R.id.navListView);
    }

    private void tapItem(int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        ListView list = navList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestHost.run(300);
    }

    /** The activities started since the last call, oldest first. */
    private static List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Robolectric's getNextStartedActivity removes and returns the most recent start, so
        // inserting each at index 0 gives oldest-first; the queue ends up empty, which is why
        // tests call this once to discard earlier starts.
        while ((intent = shadowOf(TestHost.app()).getNextStartedActivity()) != null) {
            started.add(0, intent);
        }
        return started;
    }

    /** The shown alert with this title, or null. */
    private static AlertDialog alert(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // contentEquals compares the CharSequence title with the String; a dismissed alert
            // with the same title is skipped because only showing dialogs count.
            if (d instanceof AlertDialog && d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static SharedPreferences prefs() {
        // The "Prefs" store holds rate_submitted, connect_counter and rating_show_pow, the keys
        // these tests read and seed.
        return TestHost.app().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void menuOpensDrawerWithFourItemsAndRatingIsRemembered() throws Exception {
        start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        activity.findViewById(R.id.toolbar_menu).performClick();
        // Nothing draws here, so the slide is moved on by hand.
        assertTrue(TestHost.runUntil(() -> {
            // computeScroll is called on each poll to advance the drawer's slide, since nothing
            // draws.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }, 2000));
        ListView list = navList();
        assertEquals(4, list.getAdapter().getCount());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText()).append('|');
        }
        // Titles in adapter order; tapItem positions 1, 2 and 3 below rely on this order.
        assertEquals("Allowed apps|Rate us|Share|Report a problem|", titles.toString());

        // Drains the intents started at launch, so only the store intent from the rating is left
        // to read.
        startedActivities();
        tapItem(1);
        AlertDialog rating = alert("Rate us");
        assertNotNull(rating);
        // The positive button both records rate_submitted and opens the app's store page.
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.run(200);
        assertTrue(prefs().getBoolean("rate_submitted", false));
        List<Intent> started = startedActivities();
        assertEquals(Intent.ACTION_VIEW, started.get(0).getAction());
        assertEquals(STORE, started.get(0).getDataString());
    }

    @Test
    public void shareStartsEachTargetsShareIntentOrSaysTheAppIsMissing() throws Exception {
        start(null);
        tapItem(2);
        // The share dialog is read from ShareController's static field instead of being searched
        // for among shown dialogs.
        Dialog share = ShareController.shareDialog.getDialog();
        assertTrue(share.isShowing());
        startedActivities();

        // Instagram's button is target 3, whatever its place in the layout.
        share.findViewById(R.id.share_instagram).performClick();
        share.findViewById(R.id.share_more).performClick();
        List<Intent> started = startedActivities();
        // Two clicks give two starts; until checkActivities(true) below, Robolectric does not
        // check that anything can handle an intent.
        assertEquals(2, started.size());
        // A named app gets the share intent itself; "more" goes through the chooser.
        Intent instagram = started.get(0);
        assertEquals(Intent.ACTION_SEND, instagram.getAction());
        assertEquals("com.instagram.android", instagram.getPackage());
        assertTrue(instagram.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        assertEquals(Intent.ACTION_CHOOSER, started.get(1).getAction());
        // The chooser's inner intent has no package, so the user picks the app.
        assertNull(((Intent) started.get(1).getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        // From here a start with no matching installed activity fails, so the app's missing target
        // is reported by toast instead of opening.
        shadowOf(TestHost.app()).checkActivities(true);
        share.findViewById(R.id.share_telegram).performClick();
        TestHost.run(200);
        assertEquals("Telegram app not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportReachesTheServerAndAFailedSendSaysSo() throws Exception {
        start(null);
        tapItem(3);
        Fragment form = activity.getSupportFragmentManager().findFragmentByTag("BugReportFrag");
        ((EditText) form.requireView().findViewById(R.id.bug_email)).setText("user@example.org");
        ((EditText) form.requireView().findViewById(R.id.bug_message)).setText("It drops after a minute");
        form.requireView().findViewById(R.id.bug_send).performClick();
        // The stub records each posted body; the request gets up to 10 s to arrive.
        assertTrue(TestHost.runUntil(() -> server.getReports().size() == 1, 10000));
        String body = server.getReports().get(0).body;
        // The message must appear as a JSON field; the email only needs to be somewhere in the
        // body.
        assertTrue(body, body.contains("\"message\":\"It drops after a minute\"") && body.contains("user@example.org"));
        assertTrue(TestHost.runUntil(() -> "Report sent, thank you".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // After a successful send the form fragment is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BugReportFrag"));
        // The server's data asks for no update and no battery alert.
        assertNull(alert("Update available"));
        assertNull(alert("Battery optimisation"));

        tapItem(3);
        // The form opens while the stub is up, then the stub stops, so this send fails.
        server.stop();
        Fragment again = activity.getSupportFragmentManager().findFragmentByTag("BugReportFrag");
        again.requireView().findViewById(R.id.bug_send).performClick();
        assertTrue(TestHost.runUntil(() -> "The report could not be sent, please try again".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On failure the form stays added for another try, and the stub still holds only the first
        // report.
        assertTrue(again.isAdded());
        assertEquals(1, server.getReports().size());
    }

    @Test
    public void initShowsForcedUpdateThatStaysAndTheBatteryAlert() throws Exception {
        // Three flag edits: an update is needed and forced, and the battery alert is turned on.
        start(d -> d.replace("\"need_update\": false", "\"need_update\": true")
                .replace("\"force_update\": false", "\"force_update\": true")
                .replace("\"show_battery_alert\": false", "\"show_battery_alert\": true"));
        // The first API call (the server list) runs init.
        activity.findViewById(R.id.location_bar).performClick();
        assertTrue(TestHost.runUntil(() -> alert("Update available") != null && alert("Battery optimisation") != null, 10000));
        assertTrue(shadowOf(alert("Battery optimisation")).getMessage().toString().startsWith("Battery savers can stop the VPN"));

        AlertDialog update = alert("Update available");
        // A forced update cannot be cancelled and has no negative button.
        assertFalse(shadowOf(update).isCancelable());
        assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        startedActivities();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.run(200);
        // With is_direct_link left false, the positive button opens the store page, and the forced
        // alert stays up afterwards.
        assertEquals(STORE, startedActivities().get(0).getDataString());
        assertTrue(update.isShowing());
    }

    @Test
    public void initShowsOptionalUpdateWithItsDirectLink() throws Exception {
        // Only need_update is set, plus a direct link to a file, so the update is optional and its
        // button opens that URL.
        start(d -> d.replace("\"need_update\": false", "\"need_update\": true")
                .replace("\"is_direct_link\": false", "\"is_direct_link\": true")
                .replace("\"link\": \"\"", "\"link\": \"https://update.example/app.apk\""));
        activity.findViewById(R.id.location_bar).performClick();
        assertTrue(TestHost.runUntil(() -> alert("Update available") != null, 10000));
        AlertDialog update = alert("Update available");
        assertTrue(shadowOf(update).isCancelable());
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        startedActivities();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.run(200);
        assertEquals("https://update.example/app.apk", startedActivities().get(0).getDataString());
        // An optional alert closes after its positive button; the battery alert stays off because
        // its flag was not edited.
        assertFalse(update.isShowing());
        assertNull(alert("Battery optimisation"));
    }

    @Test
    public void connectsOfferShareAndRatingOnTheirSchedules() throws Exception {
        // share_after goes from 15 to 3, so the counter seeded below reaches a share point on this
        // test's single connect.
        start(d -> d.replace("\"share_after\": 15", "\"share_after\": 3"));
        // This connect is the third: a multiple of share_after and of 3^rating_show_pow (1).
        prefs().edit().putFloat("connect_counter", 2f).commit();
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        assertTrue(TestHost.runUntil(() -> alert("Rate us") != null, 2000));
        assertTrue(ShareController.shareDialog.getDialog().isShowing());
        // Showing the prompt raised the exponent from 1 to 2.
        assertEquals(2f, prefs().getFloat("rating_show_pow", 0f), 0f);

        // The period is now 9 connects; a submitted rating stops the prompt; an exponent above 8 starts again at 2.
        int shown = ShadowDialog.getShownDialogs().size();
        new RatingPromptTask(false, activity).invoke();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // At 9 the prompt shows, and the exponent moves from 2 to 3.
        prefs().edit().putFloat("connect_counter", 9f).commit();
        new RatingPromptTask(false, activity).invoke();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // 27 is a multiple of 3^3, so only the true first argument keeps this call from showing a
        // prompt.
        prefs().edit().putFloat("connect_counter", 27f).commit();
        new RatingPromptTask(true, activity).invoke();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // Exponent 9 is above 8, so it restarts at 2; 9 is a multiple of 3^2, so the prompt shows
        // and the exponent moves on to 3.
        prefs().edit().putFloat("connect_counter", 9f).putFloat("rating_show_pow", 9f).commit();
        new RatingPromptTask(false, activity).invoke();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        assertEquals(3f, prefs().getFloat("rating_show_pow", 0f), 0f);
    }
}
