/*
 * Main screen that publishes itself and new helpers into the shared AppState statics, then builds
 * a MainController and a NavigationDrawer. It sizes the drawer, parks the bottom sheet off-screen
 * and subscribes a permission listener and a targets listener on AppScope buses. The launch intent
 * and later intents both go through handleIntent, which runs the extend-time, optimal-connect and
 * disconnect actions. The VPN permission flow goes out with request code 1001 and comes back
 * through onActivityResult. onResume and onPause flip AppState.isVisible, and onDestroy cancels
 * the controller's job and timers and clears AppState.
 */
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

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.manager.AdsManager;
import ads.manager.SettingsStore;

import base.BaseActivity;

import config.AdsConfig;
import app.config.AppConfig;

import connection.VpnConnection;

import app.connector.ConnectorManager;

import events.AppScope;
import events.BackHandler;
import events.ListenerBus;
import events.ExtendTimeListener;
import events.PermissionListener;
import events.ServerEventListener;

import helpers.ActivityHelper;

import io.tools.common.AsyncJob;
import io.tools.interfaces.LoadMode;
import io.tools.interfaces.VpnState;
import io.tools.next.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.nav.NavigationDrawer;

import session.AppState;
import session.MainController;

import settings.LaunchState;

import sheet.SheetDimensions;

import app.ping.TargetsFragment;

import app.ui.AppUtilsKt;

import app.vpn.AnalyticsHolder;
import app.vpn.VpnHandler;

public final class MainActivity extends BaseActivity {
    /**
     * Created in onCreate from the drawer view; onDestroy reads its job and timers to cancel them,
     * and null-checks it first.
     */
    public MainController controller;
    /**
     * Always this activity once onCreate has started; the listeners and onPause throw an
     * uninitialized-property exception named ctx if it is null.
     */
    public Context context;
    /**
     * Created lazily by findViewCached and keyed by Integer view id; a null lookup is stored but
     * still counts as a miss next time, because a null get triggers a fresh findViewById.
     */
    public HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Shared state is filled before setContentView, so helpers that read AppState.activity see
        // this instance; AppState.clear in onDestroy undoes it.
        AppState.activity = this;
        // Starts empty for each new activity; handleIntent dismisses whatever dialogs are in this
        // list when a disconnect extra arrives.
        AppState.dialogs = new ArrayList();
        AppState.activityHelper = new ActivityHelper(this);
        AppState.adsManager = new AdsManager(this);
        setContentView(R.layout.activity_main);
        DrawerLayout drawerLayout = (DrawerLayout) findViewCached(R.id.drawer);
        Intrinsics.checkNotNullExpressionValue(drawerLayout, "drawer");
        controller = new MainController(this, drawerLayout);
        Window window = getWindow();
        Intrinsics.checkNotNullExpressionValue(window, "window");
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_bg_color));
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.main_bg_color));
        NavigationView navigationView = (NavigationView) findViewCached(R.id.nav);
        Intrinsics.checkNotNullExpressionValue(navigationView, "nav");
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // The drawer takes 70% of the screen width, truncated to int; for example, a 1080 px wide
        // display gives 756 px.
        layoutParams.width = (int) (resources.getDisplayMetrics().widthPixels * 0.7f);
        navigationView.setLayoutParams(layoutParams);
        FrameLayout sheetContainer = (FrameLayout) findViewCached(R.id.frag_container_bottom_sheet);
        Intrinsics.checkNotNullExpressionValue(sheetContainer, "frag_container_bottom_sheet");
        // The bottom sheet starts off-screen; the targets listener slides it to translationY 0
        // when targets are shown and back to hiddenTranslation when they are hidden.
        sheetContainer.setTranslationY(SheetDimensions.hiddenTranslation);
        Context activityContext = this.context;
        // context was set to this at the start of onCreate, so this branch is the one taken and
        // the throw at the end of the method is not reached.
        if (activityContext != null) {
            View navInclude = findViewCached(R.id.navInclude);
            Intrinsics.checkNotNullExpressionValue(navInclude, "navInclude");
            FragmentManager fragmentManager = getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            // The drawer object is not kept in a field; the only reference the activity keeps is
            // to the views it is given.
            new NavigationDrawer(activityContext, this, navInclude, drawerLayout, fragmentManager);
            Intent intent = getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "intent");
            // The launch intent gets the same action handling as intents delivered later through
            // onNewIntent.
            handleIntent(intent);
            ImageView menuButton = (ImageView) findViewCached(R.id.toolbar_menu);
            Intrinsics.checkNotNullExpressionValue(menuButton, "toolbar_menu");
            // Clicks on the toolbar menu are debounced by 600 ms before OpenDrawerHandler opens
            // the drawer.
            AppUtilsKt.setOnClickWithDebounce(menuButton, 600L, new OpenDrawerHandler());
            if (LaunchState.firstLaunch) {
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                // Saves first_launch as false in the Prefs store; the in-memory
                // LaunchState.firstLaunch flag is not changed here.
                AppUtilsKt.getPrefs(applicationContext, "Prefs").edit().putBoolean("first_launch", false).apply();
            }
            final class PermissionRequestListener implements PermissionListener {
                public PermissionRequestListener() {
                }

                @Override
                public void onPermissionRequired() {
                    Context context = MainActivity.this.context;
                    if (context != null) {
                        // Request code 1001 is the value onActivityResult matches to continue the
                        // VPN session after the system permission screen.
                        startActivityForResult(VpnService.prepare(context), 1001);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ctx");
                        throw null;
                    }
                }
            }
            // The activity's Lifecycle is passed to the bus together with the listener.
            ListenerBus.subscribe(AppScope.permissionListeners, getLifecycle(), new PermissionRequestListener());
            final class TargetsVisibilityListener implements ServerEventListener {
                public TargetsVisibilityListener() {
                }

                @Override
                public void onReset() {
                }

                @Override
                public void onTargetsVisibilityChanged(boolean visible) {
                    ViewPropertyAnimator animator;
                    if (visible) {
                        FragmentManager sheetFragmentManager = MainActivity.this.getSupportFragmentManager();
                        FragmentTransaction transaction = sheetFragmentManager.beginTransaction();
                        FrameLayout sheetContainer = (FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet);
                        Intrinsics.checkNotNullExpressionValue(sheetContainer, "frag_container_bottom_sheet");
                        // The fragment gets the tag and back-stack name TargetsFrag, so a later
                        // back press pops it through the back-stack branch of onBackPressed.
                        transaction.add(sheetContainer.getId(), new TargetsFragment(), "TargetsFrag");
                        transaction.addToBackStack("TargetsFrag");
                        transaction.commit();
                        // After the fragment is added, the container slides up to translationY 0
                        // over 200 ms with an accelerate-decelerate curve.
                        animator = ((FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet)).animate().setDuration(200);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0.0f);
                    } else {
                        // Hiding only slides the container back to hiddenTranslation over 200 ms;
                        // the fragment and its back-stack entry stay in place.
                        animator = ((FrameLayout) MainActivity.this.findViewCached(R.id.frag_container_bottom_sheet)).animate().translationY(SheetDimensions.hiddenTranslation).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
                    }
                    animator.start();
                }

                @Override
                public void onServersLoaded(int count, int eventSource, LoadMode loadMode) {
                }
            }
            ListenerBus.subscribe(AppScope.targetsListeners, getLifecycle(), new TargetsVisibilityListener());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ctx");
        throw null;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in a fixed order, and the first step that applies ends it:
        // AppScope.backHandler if it returns true, then closing an open drawer, then popping a
        // fragment, then the default behaviour.
        BackHandler backHandler = AppScope.backHandler;
        if (backHandler != null && backHandler.handleBack()) {
            return;
        }
        DrawerLayout drawerLayout = (DrawerLayout) findViewCached(R.id.drawer);
        // GravityCompat.START (8388611) is the drawer at the start edge.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) findViewCached(R.id.drawer)).closeDrawers();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        // Pops the newest entry, for example the TargetsFrag added when targets become visible.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return;
        }
        // Default back handling of the activity
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Any result other than RESULT_OK only shows the permission-required toast.
            if (resultCode == RESULT_OK) {
                // With no current session, an approved permission does nothing more.
                VpnConnection.Session session = VpnConnection.current;
                if (session != null) {
                    session.start();
                    return;
                }
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.vpn_permission_required), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNewIntent(Intent cur) {
        Intrinsics.checkNotNullParameter(cur, "cur");
        // The new intent is handled before super.onNewIntent; getIntent() is not replaced, so it
        // still returns the launch intent.
        handleIntent(cur);
        super.onNewIntent(cur);
    }

    @Override
    public void onResume() {
        // Marks the screen as visible; onPause sets this back to false.
        AppState.isVisible = true;
        // Cancels the notification with id 1 and a null tag whenever the screen comes back to the
        // front.
        NotificationManagerCompat.from(this).cancel(null, 1);
        try {
            VpnConnection.Session session = VpnConnection.current;
            if (session != null) {
                // Failures while refreshing the session are caught and dropped so resume still
                // completes.
                session.refresh();
            }
        } catch (Throwable refreshFailure) {
            ResultKt.createFailure(refreshFailure);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // A connection is stopped here only when all of these hold: a connector exists, the
        // show_ads preference is true, AdsConfig.Flags.adsRequired is set, the state is
        // connecting, VpnHandler is not connected and no in-app ad is open. In that case the app
        // shows a toast, logs the cancel, sends a cancel_connect analytics event and calls stop().
        AppState.isVisible = false;
        ConnectorManager connectorManager = ConnectorManager.instance;
        if (connectorManager != null) {
            SettingsStore settingsStore = AdsManager.adsSettings;
            boolean showAds = false;
            if (settingsStore != null) {
                // show_ads is read from the ads settings preferences and defaults to false when
                // the key is absent.
                if (settingsStore.prefs.getBoolean("show_ads", false)) {
                    showAds = true;
                }
                if (showAds) {
                    if (AdsConfig.Flags.adsRequired && connectorManager.state.isConnecting() && !VpnHandler.isConnected && !AppConfig.inAppAdOpened) {
                        Context context = this.context;
                        if (context != null) {
                            AppUtilsKt.showToast(context, "DO NOT Close the app while it's connecting...", true);
                            AppUtilsKt.logInfo("ConnectorError: VPN auto canceled cause user didn't see ads");
                            FirebaseAnalytics analytics = AnalyticsHolder.appAnalytics;
                            if (analytics == null) {
                                // With analytics not yet set, pausing during such a connection
                                // throws an uninitialized-property exception named fa.
                                Intrinsics.throwUninitializedPropertyAccessException("fa");
                                throw null;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("cancel_connect", "user closed app before connect");
                            analytics.logEvent("ad_events", bundle);
                            connectorManager.stop();
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("ctx");
                            throw null;
                        }
                    }
                }
            } else {
                // With a connector present but no ads settings loaded, every pause throws an
                // uninitialized-property exception named adsSettings.
                Intrinsics.throwUninitializedPropertyAccessException("adsSettings");
                throw null;
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AsyncJob asyncJob;
        MainController mainController = controller;
        // Cancels the controller's background job first, if both the controller and the job exist.
        if (mainController != null && (asyncJob = mainController.job) != null) {
            asyncJob.cancel(null);
        }
        MainController timersOwner = controller;
        if (timersOwner != null) {
            Iterable countDownTimers = timersOwner.timers;
            ArrayList timerResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(countDownTimers, 10));
            Iterator timerIterator = countDownTimers.iterator();
            // Cancels every CountDownTimer held by the controller; the list of Unit results is
            // only filled, never read.
            while (timerIterator.hasNext()) {
                ((CountDownTimer) timerIterator.next()).cancel();
                timerResults.add(Unit.INSTANCE);
            }
        }
        try {
            // Failures while clearing shared state are caught and dropped so super.onDestroy always
            // runs.
            AppState.clear();
        } catch (Throwable clearFailure) {
            ResultKt.createFailure(clearFailure);
        }
        super.onDestroy();
    }

    public final void handleIntent(Intent intent) {
        // Reads the string extra named action, not Intent.getAction().
        String intentAction = intent.getStringExtra("action");
        // Each ExtendTimeListener is called in list order. This check is separate from the chain
        // below, so an EXTEND_TIME_NOTIF intent that also carries the disconnect extra runs both.
        if (Intrinsics.areEqual("EXTEND_TIME_NOTIF", intentAction)) {
            Iterable extendListeners = AppScope.extendTimeListeners.listeners;
            ArrayList extendResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(extendListeners, 10));
            Iterator listenerIterator = extendListeners.iterator();
            while (listenerIterator.hasNext()) {
                ((ExtendTimeListener) listenerIterator.next()).onExtendTime();
                extendResults.add(Unit.INSTANCE);
            }
        }
        if (Intrinsics.areEqual("CONNECT_FROM_OPTIMAL_NOTIF", intentAction)) {
            ConnectorManager connectorManager = ConnectorManager.instance;
            if (connectorManager != null) {
                // A connected session is disconnected as a user disconnect, then stop() runs
                // whatever the state was. The state is then reset to Ready.
                if (connectorManager.state.state == VpnState.Connected) {
                    connectorManager.disconnect(true);
                }
                connectorManager.stop();
                connectorManager.state.setState(VpnState.Ready);
            }
            // Posted even when there is no connector: after 200 ms every StopListener gets onStop.
            AppUtilsKt.postDelayedOnMainThread(200L, StopListenersAction.INSTANCE);
        } else if (intent.hasExtra("io.ovpn.DISCONNECT_VPN")) {
            try {
                Iterable openDialogs = AppState.dialogs;
                if (openDialogs != null) {
                    ArrayList dismissResults = new ArrayList(CollectionsKt.collectionSizeOrDefault(openDialogs, 10));
                    Iterator dialogIterator = openDialogs.iterator();
                    while (dialogIterator.hasNext()) {
                        AlertDialog dialog = (AlertDialog) dialogIterator.next();
                        Object dismissResult;
                        try {
                            dialog.dismiss();
                            dismissResult = Unit.INSTANCE;
                        } catch (Throwable dismissFailure) {
                            // A dialog that fails to dismiss is recorded as a failure and the loop
                            // goes on to the next one.
                            dismissResult = ResultKt.createFailure(dismissFailure);
                        }
                        dismissResults.add(dismissResult);
                    }
                }
            } catch (Throwable failure) {
                ResultKt.createFailure(failure);
            }
            // After the dialogs, the current VPN session, if there is one, is stopped.
            VpnConnection.Session session = VpnConnection.current;
            if (session != null) {
                session.stop();
            }
        }
    }

    // Looks up views by id once and caches them
    public View findViewCached(int viewId) {
        // The map is created on first use, so it only ever holds views that have been asked for.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View lookedUp = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), lookedUp);
            return lookedUp;
        }
        return view;
    }

    /**
     * Click handler for the toolbar menu that opens the drawer at the start edge with animation;
     * the clicked view must not be null.
     */
    final class OpenDrawerHandler extends Lambda implements Function1 {
        OpenDrawerHandler() {
            super(1);
        }

        @Override
        public Object invoke(Object clicked) {
            Intrinsics.checkNotNullParameter((View) clicked, "it");
            DrawerLayout drawerLayout = (DrawerLayout) MainActivity.this.findViewCached(R.id.drawer);
            drawerLayout.openDrawer(GravityCompat.START, true);
            return Unit.INSTANCE;
        }
    }
}
