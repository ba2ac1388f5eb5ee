/*
 * Turns connector state changes into a status text on the presenter and an update of the shared
 * connection state in AppScope. On a connection it also decides whether to offer the share dialog
 * and the rating prompt. The presenter and activity are given once at construction. The activity
 * supplies the string resources and, for the rating prompt, the "Prefs" preferences. Share and
 * rating work is handed to AppUtilsKt.runOnMainThread rather than run directly.
 */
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

import kotlin.jvm.internal.Lambda;

import settings.AppPrefs;

import share.ShareController;

import events.AppScope;

public final class VpnStateHandler {
    /**
     * Receives every status text chosen in onConnectorStateChanged.
     */
    public final StatusPresenter presenter;
    /**
     * Source of the status strings and of the activity passed on to the rating prompt.
     */
    public final Activity ctx;

    public VpnStateHandler(StatusPresenter presenter, Activity ctx) {
        this.presenter = presenter;
        this.ctx = ctx;
    }

    /**
     * A null state is only logged. Branches are chosen by the ordinal of the state, so reordering
     * VpnState constants changes the mapping. forcedChange only reaches the state update when
     * connected; offerRating enables the rating prompt.
     */
    public final void onConnectorStateChanged(VpnState state, boolean forcedChange, boolean offerRating) {
        Object[] stateLogs = new Object[] { "ConnectorState: " + state };
        Intrinsics.checkNotNullParameter(stateLogs, "logs");

        // For a Connected state a second log entry names the server. The chain manager, state,
        // stats is walked, and any null link leaves the server null, which the builder appends as
        // the text "null".
        if (state == VpnState.Connected) {
            Object[] connectedLogs = new Object[1];
            StringBuilder builder = new StringBuilder("ConnectorState Connected to ");
            ConnectorManager manager = ConnectorManager.instance;
            ConnectorStateManager stateManager;
            ConnectionStats stats;
            SessionServerItem server;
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

        // Ordinals map as follows. 0 and 4 show the ready text and mark Disconnected. 1 is the
        // connected path. 2 and 3 mark Connecting with different texts. 5 marks Failed without
        // touching the status text. Any higher ordinal does nothing.
        int index = state.ordinal();
        if (index != 0) {
            if (index == 1) {
                String statusText = ctx.getString(R.string.vpn_state_connected_to);
                Intrinsics.checkNotNullExpressionValue(statusText, "ctx.getString(R.string.vpn_state_connected_to)");

                presenter.setStatus(statusText);
                // forcedChange is passed only here; every other branch uses the single-argument
                // update.
                AppScope.connectionState.update(ConnectionState.Connected, forcedChange);

                // If AppPrefs.prefs was never set, the call below throws here. The status and
                // state above are already applied by then, and neither the share check nor the
                // rating prompt runs.
                SharedPreferences prefs = AppPrefs.prefs;
                if (prefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                float connectCounter = prefs.getFloat("connect_counter", 0.0F);
                // A counter of zero or below skips the share check. With share_after 3, counters
                // 3, 6 and 9 leave a remainder of 0 and pass, while 7 leaves 1. A missing
                // share_after reads as 0, the float remainder is NaN and the comparison fails, so
                // no offer is made.
                if (connectCounter > 0) {
                    SharedPreferences sharePrefs = AppPrefs.prefs;
                    if (sharePrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // every "share_after" connections the share dialog is offered once
                    if (connectCounter % sharePrefs.getInt("share_after", 0) == 0.0F) {
                        // shareOfferShown limits the offer to one showing until something clears
                        // it.
                        if (!ShareController.shareOfferShown) {
                            AppUtilsKt.runOnMainThread(ResetAdStateAction.INSTANCE);
                        }
                    }
                }
                if (offerRating) {
                    // Reads whether a rating was already submitted and passes that flag, with the
                    // activity, to a RatingPromptTask. An error while scheduling it is caught and
                    // only logged, so it does not reach the caller of invoke.
                    final class RatingPromptAction extends Lambda implements Function0 {
                        @Override
                        public Object invoke() {
                            Activity ctx = VpnStateHandler.this.ctx;
                            Intrinsics.checkNotNullParameter(ctx, "ctx");
                            SharedPreferences prefs = AppUtilsKt.getPrefs(ctx, "Prefs");
                            boolean submitted = prefs.getBoolean("rate_submitted", false);

                            Object attempt;
                            try {
                                AppUtilsKt.runOnMainThread(new RatingPromptTask(submitted, ctx));
                                attempt = Unit.INSTANCE;
                            } catch (Throwable scheduleError) {
                                attempt = ResultKt.createFailure(scheduleError);
                            }
                            // A thrown error becomes a Failure whose exception is pulled back out
                            // here; a Unit value means scheduling succeeded.
                            Throwable ratingError = attempt instanceof Result.Failure ? ((Result.Failure) attempt).exception : null;
                            if (ratingError != null) {
                                AppUtilsKt.logInfo(new StringBuilder("Couldn't show rating ").append(ratingError.getMessage()).toString());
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
                String statusText = ctx.getString(R.string.vpn_state_finding_best_server);
                Intrinsics.checkNotNullExpressionValue(statusText, "ctx.getString(R.string.v\u2026tate_finding_best_server)");
                presenter.setStatus(statusText);

                // No second argument is passed, so the holder uses its own default for it and the
                // state is not forced.
                AppScope.connectionState.update(ConnectionState.Connecting);
                return;
            } else if (index == 3) {

                // Unlike ordinal 2, the state is updated before the status text is set.
                AppScope.connectionState.update(ConnectionState.Connecting);

                String statusText = ctx.getString(R.string.vpn_state_connecting_found_server);
                Intrinsics.checkNotNullExpressionValue(statusText, "ctx.getString(R.string.v\u2026_connecting_found_server)");

                presenter.setStatus(statusText);
                return;
            } else if (index == 4) {
                // R.string.ready
                String statusText = ctx.getString(R.string.ready);
                Intrinsics.checkNotNullExpressionValue(statusText, "ctx.getString(R.string.ready)");

                presenter.setStatus(statusText);

                AppScope.connectionState.update(ConnectionState.Disconnected);
                return;
            } else if (index != 5) {
                return;
            }

            // Ordinal 5 leaves the previous status text in place and only marks the connection
            // Failed.
            AppScope.connectionState.update(ConnectionState.Failed);
            return;
        }

        // Ordinal 0 is handled the same way as ordinal 4.
        String statusText = ctx.getString(R.string.ready);
        Intrinsics.checkNotNullExpressionValue(statusText, "ctx.getString(R.string.ready)");
        presenter.setStatus(statusText);

        AppScope.connectionState.update(ConnectionState.Disconnected);
    }
}
