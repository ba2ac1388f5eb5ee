package events

/**
 * Listens on AppScope.stopListeners: the connection was stopped and reset from the notification.
 */
interface StopListener {
    /**
     * MainController connects again to the optimal (auto) location here.
     */
    fun onStop()
}
