/*
 * Builds the allowed-apps list from installed apps that have a launch intent and marks each as
 * checked from the presenter's saved selection. It runs as a suspend function taking a
 * CoroutineScope, so it can be launched directly as a coroutine body. Package queries run on the
 * caller's dispatcher, and only the view updates switch to the main thread.
 */
package allowedapps

import android.content.pm.PackageManager
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import io.tools.next.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppListLoader(private val fragment: AllowedAppsFrag) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val packageManager = fragment.presenter.context.packageManager
        
        // Launchable apps, without this app itself
        val launchableApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            .filter { 
                // Apps with no launch intent are dropped, and so is this app itself.
                packageManager.getLaunchIntentForPackage(it.packageName) != null && 
                it.packageName != fragment.presenter.context.packageName 
            }
            .map {
                AppEntry(
                    it.loadLabel(packageManager).toString(),
                    it.packageName,
                    it.loadIcon(packageManager), false, 0
                )
            }
            .sortedWith(AppEntryComparator<Any>())
            .let { ArrayList(it) }
            .apply {
                val selection = fragment.presenter.selection()
                // With a non-empty selection, isAllowed decides whether listed packages are
                // checked or unchecked; for example, packages {a} with isAllowed false leaves a
                // unchecked and all others checked. An empty selection checks every app.
                when {
                    selection.packages.isNotEmpty() -> {
                        map { entry ->
                            entry.isChecked = if (selection.isAllowed) {
                                entry.packageName in selection.packages
                            } else {
                                entry.packageName !in selection.packages
                            }
                        }
                    }
                    else -> map { entry -> entry.isChecked = true }
                }
            }

        // Entries are appended, not replaced, before the main-thread block reads them.
        fragment.apps.addAll(ArrayList(launchableApps))

        withContext(Dispatchers.Main) {
            // The fragment may have been detached while loading, so views are touched only while
            // it is added.
            if (fragment.isAdded) {
                val allCheckSwitch = fragment.findCachedViewById(R.id.allCheckSwitch) as SwitchCompat
                // The switch turns on only when every entry is checked.
                allCheckSwitch.isChecked = fragment.apps.all { it.isChecked }
                fragment.updateAppsCounter(launchableApps.count { it.isChecked })
                fragment.adapter.notifyDataSetChanged()
                fragment.view?.findViewById<ProgressBar>(R.id.allowed_apps_progressBar)
                    .apply { this?.visibility = View.GONE }
            }
        }
    }
}
