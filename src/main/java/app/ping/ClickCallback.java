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

/**
 * Click handler for a target row. It receives the clicked View and toggles the row's expansion.
 */
public final class ClickCallback extends Lambda<Unit> implements Function1<View, Unit> {
    public final TargetsAdapter adapter;
    public final ServerListAdapter controller;
    public final PingHandler listener;
    public final TargetModel target;
    public final TargetsAdapter.TargetHolder holder;

    public ClickCallback(TargetsAdapter adapter, ServerListAdapter serverListAdapter, TargetModel targetModel, TargetsAdapter.TargetHolder targetHolder, PingHandler pingHandler) {
        super(1);
        this.adapter = adapter;
        controller = serverListAdapter;
        target = targetModel;
        holder = targetHolder;
        listener = pingHandler;
    }

    @Override
    public Unit invoke(View obj) {
        // A null view fails here, before any state changes.
        Intrinsics.checkNotNullParameter((View) obj, "it");
        TargetsAdapter targetsAdapter = adapter;
        ServerListAdapter serverListAdapter = controller;
        TargetModel model = target;
        TargetsAdapter.TargetHolder holder = this.holder;
        PingHandler pingHandler = listener;
        Objects.requireNonNull(targetsAdapter);
        // The polling flag is computed from isExpanded() before updateExpansion runs, so it
        // reflects the state before the toggle. Swapping these two calls would invert it.
        ServerListAdapter.setPolling(serverListAdapter, !model.isExpanded(), false, 2);
        targetsAdapter.updateExpansion(true, holder, model, pingHandler);
        return Unit.INSTANCE;
    }
}
