/*
 * Is attached to each loaded interstitial by AdsManager.loadInterstitial. On its a() event it logs
 * whether the manager holds any ad. It then posts a HasAdCheck, delayed 500 ms, that shows a
 * further ad if one exists. The b and d events do nothing beyond checking the interstitial slot
 * for null.
 */
package ads.manager;

import java.util.Objects;

import app.ui.AppUtilsKt;

import kotlin.jvm.internal.Intrinsics;

import n4.j_2;

public final class FullScreenCallback extends j_2 {
    public final AdsManager manager;

    public FullScreenCallback(AdsManager adsManager) {
        super();
        manager = adsManager;
    }

    @Override
    public void a() {
        Objects.requireNonNull(manager.interstitialSlot);
        String message = "Trying to show second ad \ud83d\ude0e  hasAd ? " + manager.hasAd();
        Intrinsics.checkNotNullParameter(message, "log");
        AppUtilsKt.logInfo("AdsManager: " + message);
        AppUtilsKt.postDelayedOnMainThread(500L, new HasAdCheck(manager));
    }

    @Override
    public void b(n4.a_2 adError) {
        Objects.requireNonNull(manager.interstitialSlot);
    }

    @Override
    public void d() {
        Objects.requireNonNull(manager.interstitialSlot);
    }
}
