package events

import io.tools.interfaces.VpnState

/**
 * Listens on AppScope.stateObservers: onStateChanged runs on every change of the connector's state,
 * with pending as it was before a final state cleared it.
 */
interface StateObserver {
    fun onStateChanged(state: VpnState, pending: Boolean)

    /**
     * VpnConnection.Session.start calls reset on every observer; ConnectorReset connects again
     * with the last config.
     */
    fun reset()
}
