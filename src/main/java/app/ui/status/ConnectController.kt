/*
 * Starts and stops connections through the shared ConnectorManager singleton. connect checks for
 * an active network, then for overlay permission when that is required, and only then passes the
 * target and a ConnectFailHandler to the manager. requestDisconnect picks between showing the
 * disconnect confirmation at once, showing a ready ad with it, or waiting for an ad to load behind
 * a progress dialog. The confirmation is the only place that calls disconnect.
 */
package app.ui.status

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.view.View
import ads.manager.AdsManager
import config.AdsConfig
import app.connector.ConnectorManager
import app.connector.ConnectorTarget
import app.util.AppUtils
import app.ui.dialog.DialogBuilder
import app.ui.logInfo
import app.ui.showToast
import io.tools.next.R
import session.AppState
import settings.AppPrefs

/**
 * context is used for dialogs, toasts, the connectivity service and starting the settings
 * activity.
 */
class ConnectController(
    val context: Context,
    anchor: View
) {

    /**
     * The !! throws if ConnectorManager.instance is not set yet, so the manager must be created
     * before this controller.
     */
    val connectionManager: ConnectorManager = ConnectorManager.instance!!

    /**
     * Assigned only on the cold-load path of requestDisconnect; it stays null until then.
     */
    var disconnectTimer: CountDownTimer? = null

    /**
     * Queues a confirmation dialog; disconnecting happens only when the user taps the positive
     * button, and it passes false to disconnect.
     */
    fun showDisconnectConfirm() {
        val ctx = context

        // When AppState.dialogs is null the dialog is never added, so the confirmation silently
        // does not appear.
        AppState.dialogs?.add(
            DialogBuilder.create(
                context = ctx,
                text = ctx.getString(R.string.sure_to_stop_vpn_ask),
                positiveText = ctx.getString(R.string.disconnect),
                positiveAction = {
                    AppUtils.logDebug("Regular disconnecting ... ")
                    connectionManager.disconnect(false)
                }
            )
        )
    }

    /**
     * Runs its checks in order, and each failed check returns early without contacting the
     * manager.
     */
    fun connect(target: ConnectorTarget) {
        val ctx = context

        val connectivity = ctx.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        // A null result means there is no active network, and it is handled the same as a network
        // that is not connected.
        val networkInfo = connectivity.activeNetworkInfo

        if (networkInfo == null || !networkInfo.isConnected) {
            ctx.showToast(
                ctx.getString(R.string.no_internet_connection)
            )
            return
        }

        // canDrawOverlays exists only from API 23 (M), so the check is skipped below that level
        // even when the preference is on.
        val needOverlay =
            AppPrefs.prefs.getBoolean(
                "request_overlay_permission",
                false
            ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

        // Opens the system overlay settings page for this package and stops; the user has to start
        // the connection again after granting the permission.
        if (needOverlay && !Settings.canDrawOverlays(ctx)) {
            ctx.showToast(
                ctx.getString(R.string.request_overlay_permission_msg),
                true
            )
            ctx.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + ctx.packageName)
                )
            )
            return
        }

        // The fail handler receives this controller.
        val handler = app.ui.status.ConnectFailHandler(this)

        connectionManager.connect(target, handler)
    }

    /**
     * Ads are considered only when both the build flag and the show_ads preference are on;
     * otherwise the confirmation shows directly.
     */
    fun requestDisconnect() {
        val ctx = context

        if (AdsConfig.Flags.adsEnabled &&
            AdsManager.adsSettings.prefs.getBoolean("show_ads", false)
        ) {
            val adsMgr = AppState.adsManager

            if (adsMgr != null && adsMgr.hasAd()) {
                // The ad is shown first and the confirmation is queued right after it.
                adsMgr.showAd()
                showDisconnectConfirm()
                return
            }

            // With no ads manager no ad can load, so the confirmation shows at once.
            if (adsMgr == null) {
                showDisconnectConfirm()
                return
            }

            // The dialog cannot be cancelled, so it stays up until one of the cold-load callbacks
            // dismisses it.
            val dialog = android.app.ProgressDialog(ctx).apply {
                setTitle("Please wait ...")
                setMessage("Checking network session...")
                setCancelable(false)
                show()
            }

            // Waits up to main_ad_wait_time, 10000 ms by default. If adsManager is null, nothing
            // is started and the timer stays null; that case showed the confirmation above.
            disconnectTimer = AppState.adsManager?.startColdLoad(
                "Disconnect",
                AppPrefs.prefs
                    .getLong("main_ad_wait_time", 10000L),
                { _ ->
                    dialog.dismiss()
                    // This callback shows the confirmation without showing an ad.
                    showDisconnectConfirm()
                },
                { _, ok, _ ->
                    if (ok) {
                        // Acts only when ok is true; otherwise this callback leaves the progress
                        // dialog for the other callback to dismiss.
                        logInfo("AdsManager: DisconnectEvent OnAdResult Ad Loaded")
                        dialog.dismiss()
                        showDisconnectConfirm()
                        AppState.adsManager?.showAd()
                    }
                }
            )
        } else {
            showDisconnectConfirm()
        }
    }
}
