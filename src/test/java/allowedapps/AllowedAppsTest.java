/*
 * Checks the allowed-apps screen and how its saved choice reaches the VPN profile. setUp installs
 * three launchable apps in Robolectric's package manager, saves a choice in the AllowedApps
 * preferences with b.beta in the set and isAllowed false, and then launches MainActivity. The
 * helpers open the screen from the drawer, read each row's name and switch, and tap switches in
 * the pressed state so the screen takes them as user taps. connect returns the VpnProfile that
 * VpnStarter leaves in pendingLauncher, and the tests compare its allowedPackages and useAllowList
 * with the choice.
 */
package allowedapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import app.connector.ConnectorManager;
import de.blinkt.openvpn.VpnProfile;
import io.tools.activities.main.MainActivity;
import io.tools.interfaces.VpnState;
import io.tools.next.R;
import io.tools.testing.TestHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import stub.api.ApiServer;
import vpncore.VpnStarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllowedAppsTest {
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer(null);
        install("a.alpha", "Alpha");
        install("b.beta", "Beta");
        install("c.gamma", "Gamma");
        // Last saved choice: every app but Beta uses the VPN.
        TestHost.app().getSharedPreferences("AllowedApps", Context.MODE_PRIVATE).edit()
                .putStringSet("apps", new HashSet<>(Arrays.asList("b.beta"))).putBoolean("isAllowed", false).commit();
        // Launched only after the preferences are written, so the screen starts from the saved
        // choice.
        controller = TestHost.launch();
        activity = controller.get();
        TestHost.run(1000);
    }

    @After
    public void tearDown() {
        // Ends any connection the test made before the activity is destroyed and the server stops.
        TestHost.disconnectAll();
        controller.pause().stop().destroy();
        server.stop();
    }

    /** A launchable app in Robolectric's package manager. */
    private static void install(String pkg, String label) throws Exception {
        // A launchable app needs both an installed package and an activity with a MAIN/LAUNCHER
        // filter, so that a launcher-intent query finds it.
        ShadowPackageManager pm = shadowOf(TestHost.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** Opens the drawer and taps its first item; returns the allowed-apps screen once its list is loaded, or null. */
    private AllowedAppsFrag openAllowedApps() {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        ListView list = activity.findViewById(R.id.navListView);
        // Item 0 is the allowed-apps entry; performItemClick fires the list's item listener as a
        // tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestHost.run(300);
        // The fragment is looked up by its AllowedApps tag; the progress bar turning GONE marks
        // the end of the app-list load, and 200 ms more lets the rows bind.
        AllowedAppsFrag frag = (AllowedAppsFrag) activity.getSupportFragmentManager().findFragmentByTag("AllowedApps");
        if (frag != null) {
            assertTrue(TestHost.runUntil(() -> frag.requireView().findViewById(R.id.allowed_apps_progressBar).getVisibility() == View.GONE, 10000));
            TestHost.run(200);
        }
        return frag;
    }

    private static SwitchCompat row(AllowedAppsFrag frag, int position) {
        RecyclerView recycler = frag.requireView().findViewById(R.id.allowed_apps_recycler);
        // The holder is null for a position that is not laid out, so rows are read only after
        // openAllowedApps has let the list bind.
        return ((AppsAdapter.ViewHolder) recycler.findViewHolderForAdapterPosition(position)).allowSwitch;
    }

    private static String rowsChecked(AllowedAppsFrag frag) {
        StringBuilder s = new StringBuilder();
        // Builds, for example, "Alpha+ Beta- Gamma+": each name followed by + if checked or - if
        // not, then a space, and trim drops the last space; it always reads the three installed
        // apps.
        for (int i = 0; i < 3; i++) {
            AppsAdapter.ViewHolder holder = (AppsAdapter.ViewHolder) ((RecyclerView) frag.requireView()
                    .findViewById(R.id.allowed_apps_recycler)).findViewHolderForAdapterPosition(i);
            s.append(holder.appNameText.getText()).append(holder.allowSwitch.isChecked() ? "+ " : "- ");
        }
        return s.toString().trim();
    }

    /** A user's tap: only pressed switches count. */
    private static void tap(SwitchCompat s) {
        // Unpressing right after the click keeps later programmatic changes from passing as taps;
        // the 300 ms lets the change reach the counter.
        s.setPressed(true);
        s.performClick();
        s.setPressed(false);
        TestHost.run(300);
    }

    private static String counter(AllowedAppsFrag frag) {
        return ((TextView) frag.requireView().findViewById(R.id.apps_counter)).getText().toString();
    }

    private static SwitchCompat all(AllowedAppsFrag frag) {
        return frag.requireView().findViewById(R.id.allCheckSwitch);
    }

    private VpnProfile connect() {
        // Cleared first so the returned profile is the one this connect produced, not an earlier
        // one.
        VpnStarter.pendingLauncher = null;
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue(TestHost.runUntil(() -> ConnectorManager.instance.state.state == VpnState.Connected, 15000));
        return VpnStarter.pendingLauncher;
    }

    @Test
    public void listShowsSavedChoiceFollowsTogglesSurvivesReopenAndFeedsNextConnect() {
        AllowedAppsFrag frag = openAllowedApps();
        // The saved choice excludes Beta, so Alpha and Gamma are checked, two apps are counted,
        // and the all switch is off.
        assertEquals("Alpha+ Beta- Gamma+", rowsChecked(frag));
        assertFalse(all(frag).isChecked());
        assertEquals("2 apps use the VPN", counter(frag));

        tap(row(frag, 1));
        // Checking Beta leaves all three checked, which turns the all switch on by itself.
        assertTrue(TestHost.runUntil(() -> all(frag).isChecked(), 2000));
        assertEquals("3 apps use the VPN", counter(frag));

        tap(all(frag));
        // Turning all off unchecks every row; with zero checked, the screen warns that every app
        // will use the VPN.
        assertTrue(TestHost.runUntil(() -> counter(frag).equals("0 apps use the VPN"), 2000));
        assertEquals("Alpha- Beta- Gamma-", rowsChecked(frag));
        assertEquals("No app selected: all apps will use the VPN", ShadowToast.getTextOfLatestToast());

        tap(row(frag, 1));
        assertTrue(TestHost.runUntil(() -> counter(frag).equals("1 apps use the VPN"), 2000));
        assertFalse(all(frag).isChecked());

        // Back closes the screen; reopening it shows the latest toggles, so they were saved and
        // not just kept in the view.
        frag.requireView().findViewById(R.id.back).performClick();
        TestHost.run(300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AllowedApps"));
        AllowedAppsFrag reopened = openAllowedApps();
        assertEquals("Alpha- Beta+ Gamma-", rowsChecked(reopened));
        assertEquals("1 apps use the VPN", counter(reopened));
        reopened.requireView().findViewById(R.id.back).performClick();
        TestHost.run(700);

        // Only the chosen app uses the tunnel.
        VpnProfile profile = connect();
        assertEquals(new HashSet<>(Arrays.asList("b.beta")), profile.allowedPackages);
        // Compare with the next test, where the saved exclusion gives Beta plus the app's own
        // package with useAllowList true.
        assertFalse(profile.useAllowList);
    }

    @Test
    public void excludedAppsAndTheAppItselfLeaveTheTunnelAndTheItemWaitsForDisconnect() {
        // The saved choice excludes Beta; with the server's tunnel_self off the app leaves the tunnel too.
        VpnProfile profile = connect();
        assertEquals(new HashSet<>(Arrays.asList("b.beta", "io.tools.next")), profile.allowedPackages);
        assertTrue(profile.useAllowList);

        // While connected, the screen does not open: openAllowedApps returns null and a toast says
        // why.
        assertNull(openAllowedApps());
        assertEquals("Disconnect the VPN first", ShadowToast.getTextOfLatestToast());
    }
}
