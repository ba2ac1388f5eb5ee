package events

/**
 * Set in AppScope.backHandler by a screen that wants Back first; true means it handled Back.
 */
interface BackHandler {
    /**
     * Return false to leave Back to the default handling.
     */
    fun handleBack(): Boolean
}
