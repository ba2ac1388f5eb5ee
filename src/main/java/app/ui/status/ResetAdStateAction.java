package app.ui.status;

import kotlin.Unit;

import app.dialog.ShareDialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import share.ShareController;

/**
 * Sets shareOfferShown before showing, so the share check does not queue this again. With no dialog, only
 * the flag changes.
 */
public final class ResetAdStateAction extends Lambda implements Function0 {
    public static final ResetAdStateAction INSTANCE = new ResetAdStateAction();

    @Override
    public Object invoke() {
        ShareController.shareOfferShown = true;

        ShareDialog dialog = ShareController.shareDialog;
        if (dialog != null) {
            dialog.show();
        }
        return Unit.INSTANCE;
    }

    public ResetAdStateAction() {
        super(0);
    }
}
