/*
 * Wraps a no-argument callback that, when invoked, calls TargetsFragment.showLoadError with the
 * fragment held by its RetryContext.
 */
package app.ping;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class ReloadAction extends Lambda<Unit> implements Function0<Unit> {
    public final RetryContext owner;

    public ReloadAction(RetryContext retryContext) {
        super(0);
        this.owner = retryContext;
    }

    @Override
    public Unit invoke() {
        // owner.fragment is read when the action is invoked, not when it is created.
        TargetsFragment.showLoadError(owner.fragment);
        return Unit.INSTANCE;
    }
}
