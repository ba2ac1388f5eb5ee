/*
 * Builds a non-cancelable loading dialog with a Lottie animation, a message and an optional action
 * button, all set up in the constructor. After that, show and dismiss only open and close it. A
 * null activity leaves the dialog unbuilt, and both calls then do nothing.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import app.ui.setOnClickWithDebounce
import io.tools.next.R

class LoadingDialog(context: Activity?, msg: String, actionTitle: String, onAction: (() -> Unit)?) {

    lateinit var dialog: Dialog

    init {
        if (context != null) {
            dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_loading)

            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val animationView = dialog.findViewById<LottieAnimationView>(R.id.loading_av)
            animationView.adjustViewBounds = true

            val loadingActionBtn = dialog.findViewById<MaterialButton>(R.id.loading_action)

            // An empty title hides the button; any other title shows it with that text.
            if (actionTitle.isNotEmpty()) {
                loadingActionBtn.visibility = View.VISIBLE
                loadingActionBtn.text = actionTitle
            } else {
                loadingActionBtn.visibility = View.GONE
            }
            // The click runs the callback first and then closes the dialog; with no callback it
            // only closes.
            loadingActionBtn.setOnClickWithDebounce {
                onAction?.invoke()
                dismiss()
            }
            val messageView = dialog.findViewById<TextView>(R.id.loadingMsg)
            messageView.setText(msg)
            val windowAttributes = dialog.window!!.attributes
            dialog.window!!.attributes = windowAttributes
            // Back press and outside taps cannot close it, so it stays until dismiss is called.
            dialog.setCancelable(false)
        }
    }

    fun dismiss() {
        // If the activity was null, the lateinit dialog was never set; runCatching swallows the
        // access error, so nothing happens.
        runCatching {
            dialog.dismiss()
        }
    }

    /**
     * Returns this instance, so a caller can create, show and keep the dialog in one expression;
     * failures are swallowed as in dismiss.
     */
    fun show() = apply {
        runCatching {
            dialog.show()
        }
    }

}
