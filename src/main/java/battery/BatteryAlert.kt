package battery

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import base.BaseActivity
import io.tools.next.R

/**
 * Constructing it shows the alert that battery savers can stop the VPN, with a button to the
 * battery-optimisation settings. Nothing is shown where there is no battery optimisation (before
 * Android 6) or when the app is already exempt from it.
 */
class BatteryAlert(val activity: BaseActivity) {

    init {
        // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices skip both
        // the check and the alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                // The settings action opens the list of every app's optimisation setting, where
                // the user picks this app. Later records nothing, so the next construction shows
                // the alert again.
                AlertDialog.Builder(activity)
                    .setTitle(R.string.drawer_battery_title)
                    .setMessage(R.string.drawer_battery_msg)
                    .setPositiveButton(R.string.drawer_battery_settings) { _, _ ->
                        activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                    }
                    .setNegativeButton(R.string.drawer_later, null)
                    .show()
            }
        }
    }
}
