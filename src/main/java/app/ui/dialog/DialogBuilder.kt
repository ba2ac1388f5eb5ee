package app.ui.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * Builds and shows a confirm dialog: the text, a positive button that runs positiveAction, and a
 * cancel button that only closes it.
 */
object DialogBuilder {
    fun create(
        context: Context,
        text: String,
        positiveText: String,
        positiveAction: () -> Unit
    ): AlertDialog {
        // show() builds and displays in one step, so the returned dialog is already on screen and
        // callers can dismiss it.
        return AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton(positiveText) { _, _ -> positiveAction() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
