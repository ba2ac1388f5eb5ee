package app.ui.status;

import base.Unit;

import app.dialog2.ShareDialog;

import functions.ZeroArgFunction;

import app.util3.LambdaBase;

import share.ShareController;

/**
 * Sets showAd1 before showing, so the share check does not queue this again. With no dialog, only
 * the flag changes.
 */
public final class ResetAdStateAction extends LambdaBase implements ZeroArgFunction {
    public static final ResetAdStateAction INSTANCE = new ResetAdStateAction();

    @Override
    public Object invoke() {
        ShareController instance = ShareController.INSTANCE;
        ShareController.showAd1 = true;

        ShareDialog dialog = ShareController.interstitialDialog;
        if (dialog != null) {
            dialog.show();
        }
        return Unit.INSTANCE;
    }

    public ResetAdStateAction() {
        super(0);
    }
}
