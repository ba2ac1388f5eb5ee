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
 * throwable to next.
 */
public final class ConnectErrorHandler extends Lambda implements Function1 {
    public final Function1 $next;
    public final ConnectorManager $this_run;

    public ConnectErrorHandler(ConnectorManager connectorManager, Function1 lVar) {
        super(1);
        this.$this_run = connectorManager;
        this.$next = lVar;
    }

    @Override
    public Object invoke(Object obj) {
        Throwable th = (Throwable) obj;
        String msg = "ConnectorError general: " + th.getMessage();
        AppUtilsKt.logInfo("ConnectorError: " + msg);
        // A cancellation ends in Ready by way of Disconnected, so observers see both transitions;
        // any other error leaves Failed.
        if (th instanceof CancellationException) {
            this.$this_run.state.setState(VpnState.Disconnected);
            this.$this_run.state.setState(VpnState.Ready);
        } else {
            this.$this_run.state.setState(VpnState.Failed);
        }
        AsyncJob cVar = this.$this_run.job;
        // The job may be null if none was ever started, so the null check is needed before cancel.
        if (cVar != null) {
            cVar.cancel(null);
        }
        this.$next.invoke(th);
        return Unit.INSTANCE;
    }
}
