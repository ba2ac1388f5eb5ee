package app.ping;

import functions.ZeroArgFunction;

import app.util3.LambdaBase;

import runtime.Unit;

public final class ReloadAction extends LambdaBase implements ZeroArgFunction {
    public final RetryContext owner;

    public ReloadAction(RetryContext retryContext) {
        super(0);
        this.owner = retryContext;
    }

    @Override
    public Object invoke() {
        TargetsFragment.showLoadError(owner.fragment);
        return Unit.INSTANCE;
    }
}
