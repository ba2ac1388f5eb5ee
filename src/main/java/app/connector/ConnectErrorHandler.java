/*
 * Failure callback that ConnectorManager.connect installs as the cancel handler of each connect
 * job. It logs the throwable, moves the state manager to an end state, and cancels the job still
 * held in manager.job, if any. Only then does it forward the throwable to the caller's onError.
 */
package app.connector;

import io.tools.common.AsyncJob;
import io.tools.interfaces.VpnState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.ui.AppUtilsKt;

import java.util.concurrent.CancellationException;

/**
 * Failure callback for a connector job: sets the state, cancels the job, then hands the same
 * throwable to onError.
 */
public final class ConnectErrorHandler extends Lambda implements Function1 {
    public final Function1 onError;
    public final ConnectorManager manager;

    public ConnectErrorHandler(ConnectorManager connectorManager, Function1 errorHandler) {
        super(1);
        this.manager = connectorManager;
        this.onError = errorHandler;
    }

    @Override
    public Object invoke(Object value) {
        Throwable cause = (Throwable) value;
        String msg = "ConnectorError general: " + cause.getMessage();
        AppUtilsKt.logInfo("ConnectorError: " + msg);
        // Cancellation passes through Disconnected, which clears pending, so Ready sends no
        // report; any other throwable leaves the state at Failed with pending still set.
        if (cause instanceof CancellationException) {
            this.manager.state.setState(VpnState.Disconnected);
            this.manager.state.setState(VpnState.Ready);
        } else {
            this.manager.state.setState(VpnState.Failed);
        }
        AsyncJob running = this.manager.job;
        if (running != null) {
            running.cancel(null);
        }
        this.onError.invoke(cause);
        return Unit.INSTANCE;
    }
}
