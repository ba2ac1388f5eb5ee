/*
 * Sends one closed-session report through the shared API client when the state manager reaches
 * Disconnected with pending set. setState builds it with the public constructor, which copies
 * manager.userInitiated, and starts it in an AsyncJob. invoke and create pass that captured flag
 * into each new instance rather than reading the manager again. The session id and byte totals, by
 * contrast, are read from manager.stats only when invokeSuspend runs.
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
 * Reports the session as closed with the byte counter fields and the userInitiated flag, which
 * setState clears right after it starts this job: the job keeps the value it had then.
 */
@DebugMetadata(c = "io.tools.connector.ConnectorStateManager$stateHandler$3", f = "ConnectorStateManager.kt", l = {}, m = "invokeSuspend")
public final class ClosedStateHandler extends SuspendLambda implements Function2<Object, Object, Object> {

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return new ClosedStateHandler(manager, userInitiated, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The totals are the last ones VpnStateListener.updateByteCount stored; setState zeroes
        // them on Connected, so with no update since then 0 and 0 are sent.
        RetrofitExtensionsKt.submit(ApiHolder.getApi().closeSession(SessionAction.closed.name(), manager.stats.sessionId, manager.stats.bytesIn, manager.stats.bytesOut, userInitiated));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ClosedStateHandler(manager, userInitiated, completion);
    }

    public final ConnectorStateManager manager;

    public final boolean userInitiated;

    public ClosedStateHandler(ConnectorStateManager manager, Continuation completion) {
        this(manager, manager.userInitiated, completion);
    }

    private ClosedStateHandler(ConnectorStateManager manager, boolean userInitiated, Continuation completion) {
        super(2, completion);
        this.manager = manager;
        this.userInitiated = userInitiated;
    }
}  // ClosedStateHandler
