package rating

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import io.tools.next.R

/**
 * Asks the user to rate the app. Rating records rate_submitted in "Prefs", so the prompt after
 * connects is not offered again, and opens the app's store page.
 */
class RatingDialog(val activity: Activity) {
    /**
     * The dialog is built but not shown; the caller shows it. Later only closes it and records
     * nothing, so the prompt can come again.
     */
    @JvmField
    val dialog: Dialog = AlertDialog.Builder(activity)
        .setTitle(R.string.drawer_rate_title)
        .setMessage(R.string.drawer_rate_msg)
        .setPositiveButton(R.string.drawer_rate_now) { _, _ -> rate() }
        .setNegativeButton(R.string.drawer_later, null)
        .create()

    private fun rate() {
        // This is recorded before the store opens, so the prompt stays off even if the user never
        // rates there.
        activity.getSharedPreferences("Prefs", Activity.MODE_PRIVATE)
            .edit().putBoolean("rate_submitted", true).apply()
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            )
        )
    }
}
