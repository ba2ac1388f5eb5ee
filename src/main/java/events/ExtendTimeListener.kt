package events

/**
 * Listens on AppScope.extendTimeListeners: the user asked from the notification for more time.
 */
interface ExtendTimeListener {
    /**
     * MainController adds suppress_after to the session's time limit here.
     */
    fun onExtendTime()
}
