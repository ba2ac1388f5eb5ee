/*
 * Tick listener that ends the connection as user-initiated once the remaining time reported by
 * StatsTimerTask is exactly zero.
 */
package app.connector;

import kotlin.ResultKt;
import app.ui.AppUtilsKt;

public final class SuppressionWatcher implements TickListener {
    @Override
    public final void onTick(long time) {
        // With the default one-hour limit this is tick 3600; a negative remaining time does not
        // trigger it.
        if (time == 0L) {
            ConnectorStateManager manager = this.state;
            try {
                String msg = "VPN suppressed by time.";
                AppUtilsKt.logInfo("ConnectorError: " + msg);
                manager.manager.disconnect(true);
            } catch (Throwable cause) {
                ResultKt.createFailure(cause);
            }
        }
    }

    public final ConnectorStateManager state;

    public SuppressionWatcher(ConnectorStateManager stateManager) {
        this.state = stateManager;
    }

}  // SuppressionWatcher
