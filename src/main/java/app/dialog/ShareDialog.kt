/*
 * Shows a cancelable share sheet that is fully wired in the constructor. The copy button puts the
 * link text on the clipboard, the close and dismiss buttons hide the dialog, and each app icon
 * calls share with a numeric target. share logs an analytics event and sends the store link as
 * plain text, either to one app's package or through the system chooser. show logs its own event
 * and opens the dialog only when it is not already visible.
 */
package app.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.setOnClickWithDebounce
import app.ui.showToast
import app.vpn.AnalyticsHolder
import io.tools.next.R
import share.ShareTargets

class ShareDialog(val context: Context) {
    var dialog = Dialog(context)
    init {
        dialog.setContentView(R.layout.dialog_share)

        dialog.window
            ?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Copies whatever text linkTxt currently holds under the label "link", then confirms with
        // a toast.
        dialog.findViewById<TextView>(R.id.copyBtn).setOnClickListener {
            val clipboard = context.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val clip = ClipData.newPlainText(
                "link",
                dialog.findViewById<TextView>(R.id.linkTxt).getText()
            )
            clipboard.setPrimaryClip(clip)
            context.showToast("Link Copied")
        }
        dialog.findViewById<ImageView>(R.id.close).setOnClickWithDebounce {
            dialog.dismiss()
        }
        val windowAttributes = dialog.window!!.attributes
        dialog.window!!.attributes = windowAttributes
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Unlike the loading dialog, back press and outside taps close this one.
        dialog.setCancelable(true)

        dialog.findViewById<TextView>(R.id.dismiss).setOnClickWithDebounce {
            dialog.dismiss()
        }

        // The numbers are the codes ShareTargets maps to names and packages; twitter is 4 and
        // instagram 3, so they do not follow the order of the icons here.
        dialog.findViewById<ImageView>(R.id.share_telegram).setOnClickWithDebounce {
            share(1)
        }
        dialog.findViewById<ImageView>(R.id.share_whatsapp).setOnClickWithDebounce {
            share(2)
        }
        dialog.findViewById<ImageView>(R.id.share_twitter).setOnClickWithDebounce {
            share(4)
        }
        dialog.findViewById<ImageView>(R.id.share_instagram).setOnClickWithDebounce {
            share(3)
        }
        dialog.findViewById<ImageView>(R.id.share_more).setOnClickWithDebounce {
            share(5)
        }
    }
    /**
     * Target 5 goes through the system chooser, and every other target is sent straight to its own
     * package. Any exception while logging, building or starting the intent lands in onFailure
     * instead of reaching the caller.
     */
    fun share(target: Int) {
        runCatching {
            val bundle = Bundle()
            bundle.putString("target", ShareTargets.name(target))
            AnalyticsHolder.appAnalytics.logEvent("share_clicked", bundle)
            val shareIntent = Intent()
            shareIntent.flags = shareIntent.flags + Intent.FLAG_ACTIVITY_NEW_TASK

            shareIntent.action = Intent.ACTION_SEND
            // 5 is the generic target, shared through the system chooser without a fixed package
            if (target != 5) {
                shareIntent.setPackage(ShareTargets.packageName(target))
            }

            // The text is the share_msg string, a newline, and a store link built from this app's
            // own package name.
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "${context.getString(R.string.share_msg)}\n https://play.google.com/store/apps/details?id=${context.packageName}"
            )
            shareIntent.type = "text/plain"
            // A named app is started directly, so a missing one fails here; the chooser is a new
            // task of its own.
            context.startActivity(
                if (target != 5) shareIntent else Intent.createChooser(
                    shareIntent,
                    "Share With: "
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.onFailure {
            // ActivityNotFoundException means no installed app handles the intent. For example,
            // target 2 with no app for its package shows the target's name followed by "app not
            // found". Any other error shows the generic retry text.
            val msg = if (it is ActivityNotFoundException) {
                ShareTargets.name(target)+" app not found"
            } else {
                context.getString(R.string.failed_try_again)
            }
            context.showToast(msg)
        }
    }

    /**
     * The isShowing check stops repeated calls from logging share_showed again while the dialog is
     * already open.
     */
    fun show() {
        if (!dialog.isShowing) {
            val bundle = Bundle()
            // The event is sent with an empty bundle, so it carries only its name.
            AnalyticsHolder.appAnalytics.logEvent("share_showed", bundle)
            dialog.show()
        }
    }
}
