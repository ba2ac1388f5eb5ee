/*
 * Starts and stops an OpenVPN tunnel from a config text. connect asks for VPN permission first
 * and, if the dialog is needed, only tells the permission listeners and stops. Otherwise it asks
 * any active tunnel to disconnect, then polls every 500 ms until OpenVPNService is no longer
 * running. Only then does it parse the config, set which packages the profile covers, and start
 * and save the profile. A listener registered once in the companion object keeps isConnected in
 * step with the reported connection level.
 */
package app.vpn

import allowedapps.AllowedAppsState
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import app.connector.ConnectorData
import app.ui.logInfo
import com.google.firebase.analytics.FirebaseAnalytics
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.OpenVPNStatusService
import de.blinkt.openvpn.core.VpnStatus
import de.blinkt.openvpn.core.n_2
import events.AppScope
import io.tools.next.R
import java.io.StringReader
import java.util.Timer
import java.util.TimerTask
import settings.AppPrefs
import vpncore.ConfigParser
import vpncore.ProfileSaver
import vpncore.VpnStarter

class VpnHandler(
    private val context: Context
) {
    lateinit var targetAppsState: AllowedAppsState
    var lastConfig: String = ""

    fun connect(config: String) {
        // Stored before the permission check, so the config is kept even when this call stops to
        // wait for permission.
        lastConfig = config

        val timer = Timer()
        // The timer is created up front, so on the permission path it has to be cancelled even
        // though nothing was scheduled.
        context.stopService(Intent(context, OpenVPNStatusService::class.java))
        val intent = VpnService.prepare(context)
        if (intent != null) {
            vpnPermissionPending = true
            AppScope.permissionListeners.listeners.forEach {
                it.onPermissionRequired()
            }
            timer.cancel()
            return
        }
        // The stop request goes out before polling starts, so the first ticks can see the old
        // service still running and wait for it.
        if (n_2.q != ConnectionStatus.LEVEL_NOTCONNECTED && n_2.q != ConnectionStatus.LEVEL_AUTH_FAILED) disconnect()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val ctx = context
                // If the running-service list can't be read, the service counts as not running and
                // the start goes ahead at once.
                val isServiceRunning = try {
                    val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    manager.getRunningServices(Integer.MAX_VALUE).any {
                        it.service.className == OpenVPNService::class.java.name
                    }
                } catch (e: Exception) {
                    false
                }

                if (!isServiceRunning) {
                    // Cancelling on the first tick that finds no service means the profile is
                    // started only once per connect.
                    timer.cancel()
                    timer.purge()
                    val configParser = ConfigParser()
                    // A config that can't be read starts nothing; the connect's own timeout then
                    // moves on, as for a start that fails.
                    val vpnProfile = try {
                        configParser.parse(StringReader(config))
                        configParser.build()
                    } catch (e: Exception) {
                        log("Config not usable: ${e.message}")
                        return
                    }
                    // Any error here, including targetAppsState not yet being set, is swallowed,
                    // and the profile keeps the package settings from the config.
                    runCatching {
                        val appLimits = ConnectorData.limits
                        if (appLimits.enabled) {
                            vpnProfile.allowedPackages.addAll(appLimits.packages)
                            vpnProfile.useAllowList = false
                        } else {
                            vpnProfile.allowedPackages.addAll(
                                targetAppsState.packages
                            )
                            vpnProfile.useAllowList =
                                !targetAppsState.isAllowed
                        }
                    }
                    // The preference counts as true when it is absent, so the app's own package is
                    // added only when it has been set to false.
                    if (vpnProfile.useAllowList && !AppPrefs.prefs.getBoolean("tunnel_self", true)) {
                        log("App is not tunneled")
                        vpnProfile.allowedPackages.add(ctx.packageName)
                    } else log("App is Tunneled !")

                    vpnProfile.profileName = ctx.getString(R.string.vpn_name)
                    vpnProfile.packageName = ctx.packageName
                    // pendingLauncher is set before VpnStarter.start and the profile is saved
                    // after the start call.
                    VpnStarter.pendingLauncher = vpnProfile
                    VpnStarter.start(ctx, vpnProfile, true, true)
                    ProfileSaver.save(vpnProfile, ctx)
                }
            }
        }, 0, 500)
    }

    fun disconnect() {
        runCatching {
            context.startService(Intent(context, OpenVPNService::class.java).putExtra("disconnect", ""))
        }.onFailure {
            runCatching {
                val bundle = Bundle()
                bundle.putString("event", "VpnHandler.disconnect")
                bundle.putString("full_text", it.stackTraceToString())
                bundle.putString("message", it.message)
                FirebaseAnalytics.getInstance(context).logEvent("VPN_EVENT", bundle)
            }
        }
    }

    companion object {
        // Set while the VPN permission is asked for; cleared before connect is called again.
        @JvmField
        var vpnPermissionPending = false

        // True while the tunnel reports the connected level.
        @JvmField
        @Volatile
        var isConnected = false

        /**
         * Runs once, when the companion object is first set up, so every VpnHandler shares this
         * one listener.
         */
        init {
            VpnStatus.a(object : VpnStatus.StateListener {
                override fun updateState(state: String?, msg: String?, resId: Int, level: ConnectionStatus?) {
                    isConnected = level == ConnectionStatus.LEVEL_CONNECTED
                }

                override fun setConnectedVPN(uuid: String?) {}
            })
        }
    }

    fun log(msg: String) = logInfo("VPNHandler: $msg")
}
