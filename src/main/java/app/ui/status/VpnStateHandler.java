package app.ui.status;

import android.app.Activity;
import android.content.SharedPreferences;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import app.connector.ConnectionStats;
import app.connector.ConnectorManager;
import app.connector.ConnectorStateManager;

import kotlin.jvm.functions.Function0;

import app.ui.AppUtilsKt;
import app.ui.RatingPromptTask;

import io.tools.fragments.main.ConnectionState;
import io.tools.interfaces.VpnState;
import io.tools.models.api.SessionServerItem;
import io.tools.next.R;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.jvm.internal.Lambda;

import settings.AppPrefs;

import share.ShareController;

import events.AppScope;

/**
 * Turns connector state changes into status text, the shared connection state, and the share and
 * rating prompts.
 */
public final class VpnStateHandler {
    public final StatusPresenter presenter;
    public final Activity ctx;

    public VpnStateHandler(StatusPresenter presenter, Activity ctx) {
        this.presenter = presenter;
        this.ctx = ctx;
    }

    /**
     * A null state is only logged. Branches are chosen by the ordinal of the state, so reordering
     * VpnState constants changes the mapping. forcedChange only reaches the state update when
     * connected; cr enables the rating prompt.
     */
    public final void onConnectorStateChanged(VpnState state, boolean forcedChange, boolean cr) {
        Object[] arrayOfObject = new Object[] { "ConnectorState: " + state };
        CoroutineExceptionHandler localCoroutineExceptionHandler = AppUtilsKt.getExceptionHandler();
        Intrinsics.checkNotNullParameter(arrayOfObject, "logs");

        if (state == VpnState.Connected) {
            Object[] connectedLogs = new Object[1];
            StringBuilder builder = new StringBuilder("ConnectorState Connected to ");
            ConnectorManager manager = ConnectorManager.instance;
            ConnectorStateManager stateManager;
            ConnectionStats stats;
            SessionServerItem server;
            // Any link of this chain may be null, in which case the log reads "null" for the
            // server.
            if (manager != null && (stateManager = manager.state) != null
                    && (stats = stateManager.stats) != null) {
                server = stats.serverItem;
            } else {
                server = null;
            }
            connectedLogs[0] = builder.append(server).toString();
            Intrinsics.checkNotNullParameter(connectedLogs, "logs");
        }

        if (state == null) {
            return;
        }

        // Ordinals 0 and 4 show ready and mark disconnected, 2 and 3 mark connecting, 5 marks
        // failed without new text, and any other ordinal changes nothing.
        int index = state.ordinal();
        if (index != 0) {
            if (index == 1) {
                StatusPresenter presenter = this.presenter;
                String string2 = ctx.getString(R.string.vpn_state_connected_to);
                Intrinsics.checkNotNullExpressionValue(string2, "ctx.getString(R.string.vpn_state_connected_to)");

                presenter.setStatus(string2);
                AppScope instanceState = AppScope.INSTANCE;
                AppScope.connectionState.update(ConnectionState.Connected, forcedChange);

                SharedPreferences prefs = AppPrefs.prefs;
                // Preferences must be initialized before this state arrives; otherwise this throws
                // instead of updating.
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                float connectCounter = prefs.getFloat("connect_counter", 0.0F);
                // A counter of zero or less skips the share check entirely.
                if (connectCounter > 0) {
                    SharedPreferences sharePrefs = AppPrefs.prefs;
                    if (sharePrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // every "share_after" connections the share dialog is offered once
                    if (connectCounter % sharePrefs.getInt("share_after", 0) == 0.0F) {
                        ShareController shareController = ShareController.INSTANCE;
                        // ResetAdStateAction sets this flag, so later connections skip the offer
                        // while it stays set.
                        if (!ShareController.showAd1) {
                            AppUtilsKt.runOnMainThread(ResetAdStateAction.INSTANCE);
                        }
                    }
                }
                if (cr) {
                    // Runs the rating prompt on the main thread; a failure to schedule it is
                    // logged, never thrown.
                    final class RatingPromptAction extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            Activity ctx = VpnStateHandler.this.ctx;
                            Intrinsics.checkNotNullParameter(ctx, "ctx");
                            SharedPreferences prefs = AppUtilsKt.getPrefs(ctx, "Prefs");
                            boolean submitted = prefs.getBoolean("rate_submitted", false);

                            // Wrapping the outcome as Unit or a Failure lets exceptionOrNull
                            // return the caught throwable.
                            Object localObject;
                            try {
                                AppUtilsKt.runOnMainThread(new RatingPromptTask(submitted, ctx));
                                localObject = Unit.INSTANCE;
                            } catch (Throwable localThrowable) {
                                localObject = ResultKt.createFailure(localThrowable);
                            }
                            Throwable e2 = localObject instanceof Result.Failure ? ((Result.Failure) localObject).exception : null;
                            if (e2 != null) {
                                AppUtilsKt.logInfo(new StringBuilder("Couldn't show rating ").append(e2.getMessage()).toString());
                            }

                            return Unit.INSTANCE;
                        }

                        public RatingPromptAction() {
                            super(0);
                        }
                    }
                    AppUtilsKt.runOnMainThread(new RatingPromptAction());
                }
                return;
            }
            if (index == 2) {
                StatusPresenter presenter = this.presenter;
                String string2 = ctx.getString(R.string.vpn_state_finding_best_server);
                Intrinsics.checkNotNullExpressionValue(string2, "ctx.getString(R.string.v\u2026tate_finding_best_server)");
                presenter.setStatus(string2);

                AppScope instanceState = AppScope.INSTANCE;
                // No second argument is passed, so the holder uses its own default for it and the
                // state is not forced.
                AppScope.connectionState.update(ConnectionState.Connecting);
                return;
            } else if (index == 3) {

                AppScope instanceState = AppScope.INSTANCE;
                AppScope.connectionState.update(ConnectionState.Connecting);

                StatusPresenter presenter = this.presenter;
                String string2 = ctx.getString(R.string.vpn_state_connecting_found_server);
                Intrinsics.checkNotNullExpressionValue(string2, "ctx.getString(R.string.v\u2026_connecting_found_server)");

                presenter.setStatus(string2);
                return;
            } else if (index == 4) {
                StatusPresenter presenter = this.presenter;
                // R.string.ready
                String string3 = ctx.getString(R.string.ready);
                Intrinsics.checkNotNullExpressionValue(string3, "ctx.getString(R.string.ready)");

                presenter.setStatus(string3);

                AppScope localObject = AppScope.INSTANCE;
                AppScope.connectionState.update(ConnectionState.Disconnected);
                return;
            } else if (index != 5) {
                return;
            }

            // Failure only updates the shared state and leaves the current status text as it is.
            AppScope instanceState = AppScope.INSTANCE;
            AppScope.connectionState.update(ConnectionState.Failed);
            return;
        }

        StatusPresenter presenter = this.presenter;
        String string2 = ctx.getString(R.string.ready);
        Intrinsics.checkNotNullExpressionValue(string2, "ctx.getString(R.string.ready)");
        presenter.setStatus(string2);

        AppScope instanceState = AppScope.INSTANCE;
        AppScope.connectionState.update(ConnectionState.Disconnected);
    }
}
