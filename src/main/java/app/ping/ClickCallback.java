/*
 * Handles a click on a target row. It first sets the server list's polling from the row's current
 * expansion state, then asks the targets adapter to update the row's expansion, passing the ping
 * handler along. The order matters because isExpanded() must be read before updateExpansion runs.
 */
package app.ping;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import io.tools.fragments.targets.TargetsAdapter;
import io.tools.models.api.TargetModel;

import java.util.Objects;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import app.servers.ServerListAdapter;

public final class ClickCallback extends Lambda<Unit> implements Function1<View, Unit> {
    public final TargetsAdapter rowsAdapter;
    public final ServerListAdapter serverAdapter;
    public final PingHandler pinger;
    public final TargetModel category;
    public final TargetsAdapter.TargetHolder rowHolder;

    public ClickCallback(TargetsAdapter rowsAdapter, ServerListAdapter serverListAdapter, TargetModel targetModel, TargetsAdapter.TargetHolder targetHolder, PingHandler pingHandler) {
        super(1);
        this.rowsAdapter = rowsAdapter;
        serverAdapter = serverListAdapter;
        category = targetModel;
        rowHolder = targetHolder;
        pinger = pingHandler;
    }

    @Override
    public Unit invoke(View clicked) {
        Intrinsics.checkNotNullParameter(clicked, "it");
        Objects.requireNonNull(rowsAdapter);
        // Passes true when the category is collapsed at click time and false when it is expanded.
        ServerListAdapter.setPolling(serverAdapter, !category.isExpanded(), false, 2);
        rowsAdapter.updateExpansion(true, rowHolder, category, pinger);
        return Unit.INSTANCE;
    }
}
