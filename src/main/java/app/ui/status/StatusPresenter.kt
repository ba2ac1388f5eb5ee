package app.ui.status

/**
 * Passes the status text VpnStateHandler picks on to the status view.
 */
class StatusPresenter(private val view: StatusViewBase) {
    /**
     * The text reaches the view unchanged, with no formatting or thread switch here.
     */
    fun setStatus(text: String) {
        view.setStatusText(text)
    }
}
