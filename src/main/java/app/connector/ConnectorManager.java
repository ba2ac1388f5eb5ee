package app.connector;

import android.content.Context;
import events.AppScope;
import events.ListenerBus;
import io.tools.common.AsyncJob;
import io.tools.interfaces.VpnState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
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

    private ConnectorManager(Context context, DefaultConstructorMarker marker) {
        this.vpn = new ConnectorPresenter(context, this);
        this.state = new ConnectorStateManager(context, this);
        // The reset observer is registered once per manager, so building two managers registers
        // two observers.
        ListenerBus.subscribe(AppScope.stateObservers, new ConnectorReset(this));
    }

    /**
     * Creates the manager once and keeps it in instance; later calls return the same one.
     */
    public static synchronized ConnectorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectorManager(context, null);
        }
        return instance;
    }

    /**
     * Ends a connection that is up as disconnect ends it (pending set, so Disconnected sends its
     * closed report; VpnHandler takes its tunnel down before the new one starts), cancels a running
     * job and waits until its ConnectErrorHandler is over, then starts the target in a new job;
     * pending is set as disconnect sets it, so reaching Connected sends the connected report. A
     * failure goes to ConnectErrorHandler, which sets the state and then hands it to onError.
     */
    public final void connect(ConnectorTarget target, Function1<? super Throwable, Unit> onError) {
        if (this.state.isConnected()) {
            this.state.pending = true;
            this.state.setState(VpnState.Disconnected);
        }
        AsyncJob running = this.job;
        if (running != null) {
            running.cancelAndWait("cancel");
        }
        this.state.pending = true;
        final ConnectorStartContinuation continuation = new ConnectorStartContinuation(this, target);
        AsyncJob connectJob = new AsyncJob(null, null, false, (scope, completion) -> continuation.start(completion), 3);
        connectJob.setCancelHandler(new ConnectErrorHandler(this, onError));
        this.job = connectJob;
    }

    /**
     * Stops without setting pending, so setState skips the closed-session report and the timer
     * cancel that disconnect triggers.
     */
    public final void stop() {
        AsyncJob running = this.job;
        if (running != null) {
            running.cancel("cancel");
        }
        ConnectorPresenter presenter = this.vpn;
        presenter.vpnHandler.disconnect();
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
        AsyncJob running = this.job;
        if (running != null) {
            running.cancel("disconnect");
        }
        ConnectorPresenter presenter = this.vpn;
        presenter.vpnHandler.disconnect();
        presenter.connector.state.setState(VpnState.Disconnected);
        // After Disconnected, Ready is set and clears pending, because both are final states.
        this.state.setState(VpnState.Ready);
    }

    public final void disconnect() {
        disconnect(false);
    }

    // Bit 0 of mask selects the default value (false) for userInitiated.
    public static void disconnect$default(ConnectorManager manager, boolean userInitiated, int mask) {
        manager.disconnect((mask & 1) != 0 ? false : userInitiated);
    }
}
