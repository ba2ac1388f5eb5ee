/*
 * Sends one connected-session report for the current attempt; setState starts it in an AsyncJob
 * when Connected is reached with pending set. It holds only the manager, so the session id, times
 * and server are read from manager.stats when invokeSuspend runs, not when the job is created.
 */
package app.connector;

import app.api.ApiHolder;
import app.retrofit.RetrofitExtensionsKt;
import io.tools.models.api.SessionAction;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Reports the session as connected; the duration argument is connectedTime minus connectStartTime,
 * and the sid falls back to 0 when no server item exists.
 */
@DebugMetadata(c = "io.tools.connector.ConnectorStateManager$stateHandler$2", f = "ConnectorStateManager.kt", l = {}, m = "invokeSuspend")
public final class ConnectedStateHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call builds a fresh instance on the given continuation and runs its body at once.
        return new ConnectedStateHandler(manager, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // For example, connectedTime 10,500 minus connectStartTime 10,000 sends 500; setState
        // stamps connectedTime just before it starts this job.
        RetrofitExtensionsKt.submit(ApiHolder.getApi().connectSession(SessionAction.connected.name(), manager.stats.sessionId, manager.stats.connectedTime - manager.stats.connectStartTime, manager.stats.serverItem != null ? manager.stats.serverItem.getSid() : 0));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ConnectedStateHandler(manager, completion);
    }

    public final ConnectorStateManager manager;

    public ConnectedStateHandler(ConnectorStateManager manager, Continuation completion) {
        super(2, completion);
        this.manager = manager;
    }

}  // ConnectedStateHandler
