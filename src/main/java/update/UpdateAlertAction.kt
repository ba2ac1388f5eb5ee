package update

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import base.BaseActivity
import io.tools.models.api.InitAppBody
import io.tools.next.R

/**
 * Run on the main thread after init. When the server reports a newer version, tells the user and
 * offers the link: update_info.link when is_direct_link, else the app's store page. A forced
 * update is not cancelable and its dialog stays up after the link is opened, so the app stays
 * blocked; an optional one can be put off and closes once the user goes to the link.
 */
class UpdateAlertAction(
    private val version: InitAppBody.Version,
    private val activity: BaseActivity
) : () -> Unit {

    override fun invoke() {
        val info = version.update_info
        // A forced update is shown even when need_update is false.
        if (!version.need_update && !info.force_update) return

        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.drawer_update_title)
            .setMessage(info.description.ifEmpty { activity.getString(R.string.drawer_update_msg) })
            .setCancelable(!info.force_update)
            .setPositiveButton(R.string.drawer_update_now, null)
        // Only an optional update gets a Later button; a forced dialog offers no way to close it.
        if (!info.force_update) {
            builder.setNegativeButton(R.string.drawer_later, null)
        }
        // AlertDialog creates its buttons only when shown, so getButton is not null here.
        val dialog = builder.show()
        // Set after show so that the button does not dismiss a forced dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            openLink(info)
            // A forced dialog stays open, so the user can tap again after coming back from the
            // link.
            if (!info.force_update) dialog.dismiss()
        }
    }

    private fun openLink(info: InitAppBody.Version.UpdateInfo) {
        // When is_direct_link is false, link is ignored and the store URL ends with this app's own
        // package name.
        val url = if (info.is_direct_link) {
            info.link
        } else {
            "https://play.google.com/store/apps/details?id=${activity.packageName}"
        }
        // startActivity throws ActivityNotFoundException if nothing on the device can open the
        // URL.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
