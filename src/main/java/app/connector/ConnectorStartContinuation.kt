/*
 * Passes the stored target to connector.vpn.start when start is called.
 */
package app.connector

class ConnectorStartContinuation(val connector: ConnectorManager, val target: ConnectorTarget) {
    suspend fun start() {
        connector.vpn.start(target)
    }
}
