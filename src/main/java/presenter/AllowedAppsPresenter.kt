package presenter

import allowedapps.AllowedAppsState
import android.content.Context
import android.content.SharedPreferences

/** The saved allowed-apps choice: `apps` (the listed packages) and `isAllowed` (whether they are the ones that use the VPN). */
class AllowedAppsPresenter(@JvmField val context: Context) {

    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * With nothing saved, isAllowed is false and the list is empty. The set is copied, since the
     * set getStringSet returns must not be changed.
     */
    fun selection(): AllowedAppsState =
        AllowedAppsState(preferences.getBoolean("isAllowed", false), ArrayList(preferences.getStringSet("apps", null) ?: emptySet()))

    companion object {
        const val PREFS_NAME = "AllowedApps"
    }
}
