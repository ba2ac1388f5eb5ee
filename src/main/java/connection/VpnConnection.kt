package connection

import app.connector.ConnectorManager
import events.AppScope

/**
 * The main screen's hold on the VPN connection. current is the session of the screen on show, or
 * null while there is none.
 */
object VpnConnection {
    /**
     * MainController sets current and clears it only while it still holds that controller's own
     * session.
     */
    @JvmField
    var current: Session? = null

    /**
     * start runs again the connect that waited for the VPN permission, stop ends the connection as
     * the user's own disconnect, refresh brings the screen up to date with the connection.
     */
    class Session(private val onRefresh: () -> Unit) {
        fun start() {
            // The state observers' reset (ConnectorReset) connects again with the last config.
            AppScope.stateObservers.listeners.forEach { it.reset() }
        }

        fun stop() {
            // This does nothing while ConnectorManager has no instance.
            ConnectorManager.instance?.disconnect(true)
        }

        fun refresh() {
            onRefresh()
        }
    }
}
