package share

import android.app.Activity
import app.dialog.ShareDialog

/**
 * Holds the app's share dialog. The main screen creates it with its activity; the drawer's share
 * item and the offer after every share_after connects show shareDialog. shareOfferShown is set
 * once that offer has been shown.
 */
class ShareController(activity: Activity) {

    /**
     * Each new controller replaces the shared dialog and INSTANCE, so the dialog always belongs to
     * the latest activity passed in.
     */
    init {
        shareDialog = ShareDialog(activity)
        INSTANCE = this
    }

    companion object {
        @JvmField
        var INSTANCE: ShareController? = null

        @JvmField
        var shareOfferShown: Boolean = false

        @JvmField
        var shareDialog: ShareDialog? = null
    }
}
