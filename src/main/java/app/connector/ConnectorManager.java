package app.connector;

import android.content.Context;
import events.AppScope;
import events.CoroutineLauncher;
import io.tools.common.AsyncJob;
import io.tools.interfaces.VpnState;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Owns the presenter, the state manager and the current job; instance is volatile so that a
 * singleton written on one thread is seen by others.
 */
public final class ConnectorManager {
    public AsyncJob job;
    public final ConnectorPresenter vpn;
    public static volatile ConnectorManager instance;
    public final ConnectorStateManager state;

    public ConnectorManager(Context context, DefaultConstructorMarker marker) {
        this.vpn = new ConnectorPresenter(context, this);
        this.state = new ConnectorStateManager(context, this);
        AppScope appScope = AppScope.INSTANCE;
        // The reset observer is registered once per manager, so building two managers registers
        // two observers.
        CoroutineLauncher.addListener(AppScope.launcher, null, null, new ConnectorReset(this), 3, null);
    }

    /**
     * Stops without setting pending, so setState skips the closed-session report and the timer
     * cancel that disconnect triggers.
     */
    public final void stop() {
        AsyncJob cVar = this.job;
        if (cVar != null) {
            cVar.cancel("cancel");
        }
        ConnectorPresenter presenter = this.vpn;
        presenter.stateStore.disconnect();
        presenter.connector.state.setState(VpnState.Disconnected);
    }

    /**
     * The pending flag is set before the Disconnected state so that setState sends the
     * session-closed report and stops the stats timer.
     */
    public final void disconnect(boolean userInitiated) {
        ConnectorStateManager stateManager = this.state;
        stateManager.userInitiated = userInitiated;
        stateManager.pending = true;
        AsyncJob cVar = this.job;
        if (cVar != null) {
            cVar.cancel("disconnect");
        }
        ConnectorPresenter presenter = this.vpn;
        presenter.stateStore.disconnect();
        presenter.connector.state.setState(VpnState.Disconnected);
        // After Disconnected, Ready is set and clears pending, because both are final states.
        this.state.setState(VpnState.Ready);
    }

    // Bit 0 of mask selects the default value (false) for userInitiated.
    public static void disconnect$default(ConnectorManager manager, boolean userInitiated, int mask) {
        manager.disconnect((mask & 1) != 0 ? false : userInitiated);
    }
}
