package events

import io.tools.interfaces.LoadMode

/**
 * Listens on AppScope.targetsListeners: the targets sheet was shown or hidden, servers were
 * loaded, or the chosen server changed (onReset).
 */
interface ServerEventListener {
    fun onReset()

    fun onTargetsVisibilityChanged(visible: Boolean)

    /**
     * MainController ignores the arguments and only updates the location bar.
     */
    fun onServersLoaded(count: Int, eventSource: Int, mode: LoadMode)
}
