package events

/**
 * The bus of AppScope.targetsListeners; reset tells every listener that the chosen server changed.
 */
class TargetsListeners : ListenerBus<ServerEventListener>() {
    fun reset() {
        // Only onReset is sent from here; the visibility event goes through listeners directly.
        listeners.forEach { it.onReset() }
    }
}
