/*
 * Timer task run after a forced update: it disconnects the current ConnectorManager, if any, and
 * then marks its state Ready.
 */
package app.init;

import app.connector.ConnectorManager;

import io.tools.interfaces.VpnState;

import java.util.TimerTask;

public final class ReadyNotifyTask extends TimerTask {
    @Override
    public void run() {
        if (ConnectorManager.instance != null) {
            ConnectorManager.instance.disconnect(false);
        }
        // The instance is checked again because it is read anew after disconnect.
        if (ConnectorManager.instance != null && ConnectorManager.instance.state != null) {
            ConnectorManager.instance.state.setState(VpnState.Ready);
        }
    }
}
