/*
 * Runs one VPN connect attempt. It builds the allowed-app state, requests a session from the API,
 * then applies the first target's config and, after a wait, a fallback target's config. Progress
 * is reported through connector.state. start sets allowedApps before applyConfig reads it. The
 * attempt ends by returning once the state reports stopped, or by throwing after the second wait.
 */
package app.connector

import android.content.Context
import android.telephony.TelephonyManager
import allowedapps.AllowedAppsState
import app.ui.getNetworkCountryCode
import app.ui.logInfo
import app.ui.runOnMainThread
import app.vpn.VpnHandler
import apps.AllowedAppsBuilder
import io.tools.interfaces.LoadMode
import io.tools.interfaces.VpnState
import io.tools.models.api.SessionAction
import java.util.Locale
import kotlinx.coroutines.delay
import network.RequestFactory
import events.AppScope
import app.api.ApiHolder

class ConnectorPresenter(val context: Context, @JvmField val connector: ConnectorManager) {

    var allowedApps: AllowedAppsState? = null
    val requestFactory = RequestFactory(context)
    /**
     * Milliseconds to wait after each config is applied before the stopped state is checked.
     */
    val timeoutMillis = 10_000L
    @JvmField var vpnHandler = VpnHandler(context)

    fun applyConfig(config: String) {
        // A null allowedApps leaves the handler's earlier target-app state unchanged.
        allowedApps?.let { s -> vpnHandler.targetAppsState = s }
        runOnMainThread { vpnHandler.connect(config) }
    }

    suspend fun start(connectTarget: ConnectorTarget) {
        // Saved app list is deduplicated; an empty list falls back to a non-whitelist state
        val options = AllowedAppsBuilder(context).build()
        this.allowedApps = if (options.packages.isNotEmpty()) {
            // toHashSet drops repeated package names, so [a, a, b] keeps two entries, in no set
            // order.
            AllowedAppsState(options.isAllowed, ArrayList(options.packages.toHashSet()))
        } else {
            AllowedAppsState(false, ArrayList())
        }

        connector.state.setState(VpnState.ConnectingToServer)
        connector.state.stats.connectStartTime = System.currentTimeMillis()

        val response = ApiHolder.getApi().startSession(
            SessionAction.start.name,
            connectTarget.targetType,
            connectTarget.serverId,
            getNetworkOperatorName(context),
            getNetworkCountryCode(context),
            Locale.getDefault().language.orEmpty()
        ).execute()
        // A connect cancelled while the request ran (MainActivity.onPause, stop, disconnect) ends here.
        kotlinx.coroutines.yield()

        val body = response.body()
        if (!response.isSuccessful) {
            logInfo("ConnectorError session request: ", response.errorBody()?.source() ?: "Unknown")
            error(response.errorBody()?.string() ?: "Unknown")
        }
        val session = body!!.data

        val targets = session.targets
        // The first target is shown as the current server before any fallback is chosen.
        connector.state.stats.serverItem = targets[0]
        AppScope.targetsListeners.reset()
        connector.state.stats.sessionId = session.sessionId

        // In direct mode, or with a single target, the fallback reapplies targets[0]; otherwise it
        // uses targets[1].
        val hasSecondTarget = connectTarget.targetType != LoadMode.direct && targets.size > 1

        connector.state.setState(VpnState.ConnectingToVPN)
        applyConfig(targets[0].config)

        delay(timeoutMillis)
        // If the state reports stopped during the first wait, start returns and the first config
        // stays applied; otherwise it disconnects and tries the fallback.
        if(connector.state.isStopped()) {
            return
        }
        vpnHandler.disconnect()

        val serverItem = targets[if(!hasSecondTarget) 0 else 1]
        applyConfig(serverItem.config)

        connector.state.stats.serverItem = serverItem
        AppScope.targetsListeners.reset()

        delay(timeoutMillis)

        // A state that is still not stopped after the second wait disconnects and throws.
        if (!connector.state.isStopped()) {
            vpnHandler.disconnect()
            throw Error("Error")
        }
    }

    /**
     * Yields an empty string if the telephony service lookup or the cast throws.
     */
    private fun getNetworkOperatorName(ctx: Context): String {
        return try {
            (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName
        } catch (e: Exception) {
            ""
        }
    }
}
