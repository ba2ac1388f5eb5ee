/*
 * State observer that ConnectorManager registers on AppScope.stateObservers. It ignores state
 * changes; on reset it clears the static permission-pending flag and reconnects with the handler's
 * last config.
 */
package app.connector;

import events.StateObserver;
import io.tools.interfaces.VpnState;
import app.vpn.VpnHandler;

public final class ConnectorReset implements StateObserver {
    public final ConnectorManager manager;

    public ConnectorReset(ConnectorManager connectorManager) {
        this.manager = connectorManager;
    }

    @Override
    public void onStateChanged(VpnState state, boolean pending) {
    }

    @Override
    public void reset() {
        final VpnHandler handler = this.manager.vpn.vpnHandler;
        VpnHandler.vpnPermissionPending = false;
        handler.connect(handler.getLastConfig());
    }
}
