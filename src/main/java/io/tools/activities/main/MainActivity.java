package io.tools.activities.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.manager.AdsManager;
import ads.manager.SettingsStore;

import base.BaseActivity;

import config.AdsConfig;
import config.AppConfig;

import connection.VpnConnection;

import app.connector.ConnectorManager;

import e0.o_2;

import events.AppScope;
import events.BackHandler;
import events.CoroutineLauncher;
import events.ExtendTimeListener;
import events.PermissionListener;
import events.ServerEventListener;

import h.f_2;

import helpers.ActivityHelper;

import io.tools.common.AsyncJob;
import io.tools.interfaces.LoadMode;
import io.tools.interfaces.VpnState;
import io.tools.next.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.ui.nav.NavigationDrawer;

import pa.l_2;

import qa.h_2;

import session.AppState;
import session.MainController;

import settings.LaunchState;
import settings.SettingsHolder;

import sheet.SheetDimensions;

import app.ping.TargetsFragment;

import app.ui.AppUtilsKt;

import app.vpn.AnalyticsHolder;
import app.vpn.VpnHandler;

public final class MainActivity extends BaseActivity {
    public MainController controller;
    public Context context;
    public HashMap viewCache;

    public MainActivity() {
        System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        AppState appState = AppState.INSTANCE;
        // Publishes this activity, a fresh dialog list and helpers into shared AppState; onDestroy
        // clears them again through AppState.clear().
        AppState.activity = this;
        AppState.dialogs = new ArrayList();
        AppState.activityHelper = new ActivityHelper(this);
        AppState.adsManager = new AdsManager(this);
        setContentView(R.layout.activity_main);
        // findViewCached stores the first lookup per id, so repeated calls below return the same
        // view instance.
        DrawerLayout drawerLayout = (DrawerLayout) findViewCached(R.id.drawer);
        l3.b_2.g(drawerLayout, "drawer");
        controller = new MainController(this, drawerLayout);
        Window window = getWindow();
        l3.b_2.g(window, "window");
        window.setStatusBarColor(f0.a_2.b(this, R.color.main_bg_color));
        Window window2 = getWindow();
        l3.b_2.g(window2, "window");
        window2.setNavigationBarColor(f0.a_2.b(this, R.color.main_bg_color));
        NavigationView navigationView = (NavigationView) findViewCached(R.id.nav);
        l3.b_2.g(navigationView, "nav");
        NavigationView navigationView2 = (NavigationView) findViewCached(R.id.nav);
        l3.b_2.g(navigationView2, "nav");
        ViewGroup.LayoutParams layoutParams = navigationView2.getLayoutParams();
        Resources resources = getResources();
        l3.b_2.g(resources, "resources");
        // Drawer width is 70% of the screen width, e.g. 1080 px wide gives 756 px.
        layoutParams.width = (int) (resources.getDisplayMetrics().widthPixels * 0.7f);
        navigationView.setLayoutParams(layoutParams);
        FrameLayout frameLayout = (FrameLayout) findViewCached(R.id.frag_container_bottom_sheet);
        l3.b_2.g(frameLayout, "frag_container_bottom_sheet");
        SheetDimensions sheetDimensions = SheetDimensions.INSTANCE;
        // The bottom sheet starts off-screen; it slides to 0 when targets become visible and back
        // to hiddenTranslation when hidden.
        frameLayout.setTranslationY(SheetDimensions.hiddenTranslation);
        Context context2 = this.context;
        // context was assigned just above, so this branch always runs; the trailing throw is
        // reached only if it were null.
        if (context2 != null) {
            View navInclude = findViewCached(R.id.navInclude);
            l3.b_2.g(navInclude, "navInclude");
            DrawerLayout drawerLayout2 = (DrawerLayout) findViewCached(R.id.drawer);
            l3.b_2.g(drawerLayout2, "drawer");
            FragmentManager fragmentManager = getSupportFragmentManager();
            l3.b_2.g(fragmentManager, "supportFragmentManager");
            new NavigationDrawer(context2, this, navInclude, drawerLayout2, fragmentManager);
            Intent intent = getIntent();
            l3.b_2.g(intent, "intent");
            // Handles the launch intent here; later intents arrive through onNewIntent.
            handleIntent(intent);
            ImageView imageView = (ImageView) findViewCached(R.id.toolbar_menu);
            l3.b_2.g(imageView, "toolbar_menu");
            AppUtilsKt.setOnClickWithDebounce(imageView, 0L, new OpenDrawerHandler(), 1);
            if (LaunchState.firstLaunch) {
                Context applicationContext = getApplicationContext();
                l3.b_2.g(applicationContext, "applicationContext");
                CoroutineExceptionHandler exceptionHandler = AppUtilsKt.exceptionHandler;
                // Clears the first-launch flag in preferences so the next start is not treated as
                // a first launch.
                AppUtilsKt.getPrefsWithDefault(applicationContext, null, 2).edit().putBoolean("first_launch", false).apply();
            }
            AppScope appScope = AppScope.INSTANCE;
            final class PermissionRequestListener implements PermissionListener {
                public PermissionRequestListener() {
                }

                @Override
                public void onPermissionRequired() {
                    Context context = MainActivity.this.context;
                    if (context != null) {
                        // Request code 1001 is matched in onActivityResult, which starts the
                        // current session once the user grants VPN permission.
                        startActivityForResult(VpnService.prepare(context), 1001);
                    } else {
                        l3.b_2.n("ctx");
                        throw null;
                    }
                }
            }
            CoroutineLauncher.launch(AppScope.permissionListeners, s, null, new PermissionRequestListener(), 2, null);
            final class TargetsVisibilityListener implements ServerEventListener {
                public TargetsVisibilityListener() {
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onTargetsVisibilityChanged(boolean visible) {
                    ViewPropertyAnimator duration;
                    if (visible) {
                        FragmentManager fragmentManager2 = MainActivity.this.getSupportFragmentManager();
                        BackStackRecord transaction = new BackStackRecord(fragmentManager2);
                        FrameLayout frameLayout2 = (FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet);
                        l3.b_2.g(frameLayout2, "frag_container_bottom_sheet");
                        // Adds TargetsFragment to the back stack so Back pops it, as onBackPressed
                        // does.
                        transaction.doAddOp(frameLayout2.getId(), new TargetsFragment(), "TargetsFrag", 1);
                        transaction.addToBackStack("TargetsFrag");
                        transaction.d();
                        // Slide-in and slide-out both take 200 ms with an accelerate-decelerate
                        // curve.
                        duration = ((FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet)).animate().setDuration(200);
                        duration.setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0.0f);
                    } else {
                        SheetDimensions sheetDimensions2 = SheetDimensions.INSTANCE;
                        duration = ((FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet)).animate().translationY(SheetDimensions.hiddenTranslation).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
                    }
                    duration.start();
                }

                @Override
                public void onServersLoaded(int count, int eventSource, LoadMode loadMode) {
                }
            }
            CoroutineLauncher.launch(AppScope.targetsListeners, s, null, new TargetsVisibilityListener(), 2, null);
            return;
        }
        l3.b_2.n("ctx");
        throw null;
    }

    @Override
    public void onBackPressed() {
        AppScope appScope = AppScope.INSTANCE;
        BackHandler backHandler = AppScope.backHandler;
        if (backHandler != null && backHandler.handleBack()) {
            return;
        }
        DrawerLayout drawerLayout = (DrawerLayout) findViewCached(R.id.drawer);
        // 8388611 is Gravity.START.
        View drawerView = drawerLayout.findDrawerWithGravity(8388611);
        if (drawerView != null ? drawerLayout.isDrawerOpen(drawerView) : false) {
            ((DrawerLayout) findViewCached(R.id.drawer)).closeDrawers(false);
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        l3.b_2.g(fragmentManager, "supportFragmentManager");
        if (fragmentManager.getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // Default back handling of the activity
        v.a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // -1 is Activity.RESULT_OK; any other result only shows the permission-required toast.
            if (resultCode == -1) {
                VpnConnection.Session session = VpnConnection.current;
                if (session != null) {
                    session.start();
                    return;
                }
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.vpn_permission_required), 0).show();
        }
    }

    @Override
    public void onNewIntent(Intent cur) {
        l3.b_2.h(cur, "cur");
        // Intent handling runs before super.onNewIntent.
        handleIntent(cur);
        super.onNewIntent(cur);
    }

    @Override
    public void onResume() {
        AppState appState = AppState.INSTANCE;
        AppState.isVisible = true;
        if (controller != null) {
            AdsManager adsManager = AppState.adsManager;
        }
        // Cancels notification id 1 with a null tag each time the screen resumes.
        new o_2(this).b.cancel(null, 1);
        try {
            VpnConnection.Session session = VpnConnection.current;
            if (session != null) {
                // Failures while refreshing the session are passed to f_2.b so resume still
                // completes.
                session.refresh();
            }
        } catch (Throwable th) {
            f_2.b(th);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        AppState appState = AppState.INSTANCE;
        AppState.isVisible = false;
        ConnectorManager connectorManager = ConnectorManager.instance;
        if (connectorManager != null) {
            SettingsStore settingsStore = SettingsHolder.adsSettings;
            boolean z = false;
            if (settingsStore != null) {
                // Missing "show_ads" counts as false, so the connect-cancel logic below is skipped
                // by default.
                if (settingsStore.prefs.getBoolean("show_ads", false)) {
                    AdsConfig.Flags flags = AdsConfig.Flags.INSTANCE;
                    AdsConfig.Flags flags2 = AdsConfig.Flags.INSTANCE;
                    z = true;
                }
                if (z) {
                    AdsConfig.Flags flags3 = AdsConfig.Flags.INSTANCE;
                    // Stops a connection still in progress when the app leaves the foreground, if
                    // ads are required, the VPN is not yet connected and no ad has been watched.
                    // The reason is logged to analytics first.
                    if (AdsConfig.Flags.adsRequired && connectorManager.state.isConnecting() && !VpnHandler.isConnected && !AppConfig.adWatched) {
                        Context context = this.context;
                        if (context != null) {
                            AppUtilsKt.showToast(context, "DO NOT Close the app while it's connecting...", true);
                            AppUtilsKt.logInfo("ConnectorError: VPN auto canceled cause user didn't see ads");
                            FirebaseAnalytics analytics = AnalyticsHolder.analytics;
                            if (analytics == null) {
                                l3.b_2.n("fa");
                                throw null;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("cancel_connect", "user closed app before connect");
                            analytics.logEvent("ad_events", bundle);
                            connectorManager.stop();
                        } else {
                            l3.b_2.n("ctx");
                            throw null;
                        }
                    }
                }
            } else {
                l3.b_2.n("adsSettings");
                throw null;
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AsyncJob asyncJob;
        MainController mainController = controller;
        // Cancels the controller job and all its countdown timers so none fire after the activity
        // is gone.
        if (mainController != null && (asyncJob = mainController.job) != null) {
            asyncJob.cancel(null);
        }
        MainController mainController2 = controller;
        if (mainController2 != null) {
            Iterable iterable = mainController2.timers;
            ArrayList arrayList = new ArrayList(fa.e_2.N(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                ((CountDownTimer) it.next()).cancel();
                arrayList.add(ea.k_2.a);
            }
        }
        try {
            AppState appState = AppState.INSTANCE;
            // Failures while clearing shared state are passed to f_2.b so super.onDestroy always
            // runs.
            AppState.clear();
        } catch (Throwable th) {
            f_2.b(th);
        }
        super.onDestroy();
    }

    public final void handleIntent(Intent intent) {
        // The "action" extra chooses the branch; a missing extra matches neither string, leaving
        // only the DISCONNECT_VPN extra check.
        String stringExtra = intent.getStringExtra("action");
        if (l3.b_2.d("EXTEND_TIME_NOTIF", stringExtra)) {
            AppScope appScope = AppScope.INSTANCE;
            Iterable iterable = AppScope.extendTimeListeners.listeners;
            ArrayList arrayList = new ArrayList(fa.e_2.N(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                ((ExtendTimeListener) it.next()).onExtendTime();
                arrayList.add(ea.k_2.a);
            }
        }
        if (l3.b_2.d("CONNECT_FROM_OPTIMAL_NOTIF", stringExtra)) {
            ConnectorManager connectorManager = ConnectorManager.instance;
            if (connectorManager != null) {
                if (connectorManager.state.current == VpnState.Connected) {
                    // Disconnects first only when already connected, then stops and resets the
                    // state to Ready either way.
                    connectorManager.disconnect(true);
                }
                connectorManager.stop();
                connectorManager.state.update(VpnState.Ready);
            }
            // Stop listeners are notified 200 ms later on the main thread.
            AppUtilsKt.postDelayedOnMainThread(200L, StopListenersAction.INSTANCE);
        } else if (intent.hasExtra("io.ovpn.DISCONNECT_VPN")) {
            try {
                AppState appState = AppState.INSTANCE;
                Iterable iterable2 = AppState.dialogs;
                if (iterable2 != null) {
                    ArrayList arrayList2 = new ArrayList(fa.e_2.N(iterable2, 10));
                    Iterator it2 = iterable2.iterator();
                    while (it2.hasNext()) {
                        // Each dialog is dismissed separately, so one failing dismiss does not
                        // stop the others.
                        AlertDialog dialog = (AlertDialog) it2.next();
                        Object obj;
                        try {
                            dialog.dismiss();
                            obj = ea.k_2.a;
                        } catch (Throwable th) {
                            obj = f_2.b(th);
                        }
                        arrayList2.add(new ea.f_2(obj));
                    }
                }
            } catch (Throwable th2) {
                f_2.b(th2);
            }
            VpnConnection.Session session = VpnConnection.current;
            if (session != null) {
                session.stop();
            }
        }
    }

    // Looks up views by id once and caches them
    public View findViewCached(int i) {
        // Null results are cached too, so a missing id stays null for the life of the activity.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    final class OpenDrawerHandler extends h_2 implements l_2 {
        OpenDrawerHandler() {
            super(1);
        }

        @Override
        public Object d(Object p1) {
            l3.b_2.h((View) p1, "it");
            DrawerLayout drawerLayout = (DrawerLayout) MainActivity.this.findViewCached(R.id.drawer);
            View drawerView = drawerLayout.findDrawerWithGravity(8388611);
            if (drawerView != null) {
                drawerLayout.openDrawer(drawerView, true);
                return ea.k_2.a;
            } else {
                // Opening the drawer requires a drawer with start gravity in the layout; otherwise
                // this throws.
                throw new IllegalArgumentException("No drawer view found with gravity " + DrawerLayout.gravityToString(8388611));
            }
        }
    }
}
