package apps

import allowedapps.AllowedAppsState
import android.content.Context
import presenter.AllowedAppsPresenter

/** Reads the saved allowed-apps choice for the next connect. */
class AllowedAppsBuilder(private val context: Context) {

    /**
     * Each call builds a new presenter, so every build reads the latest saved choice.
     */
    fun build(): AllowedAppsState = AllowedAppsPresenter(context).selection()
}
