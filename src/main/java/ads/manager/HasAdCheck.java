package ads.manager;

import ea.k_2;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.ui.AppUtilsKt;

/**
 * Runs after an ad closes and shows another only if some slot still holds an ad.
 */
public final class HasAdCheck extends qa.h_2 implements pa.a_2 {
    public final AdsManager manager;

    public HasAdCheck(AdsManager adsManager) {
        super(0);
        manager = adsManager;
    }

    @Override
    public Object invoke() {
        boolean has = manager.hasAd();
        ShowAdAction cb = new ShowAdAction(this);
        CoroutineExceptionHandler exceptionHandler = AppUtilsKt.exceptionHandler;
        l3.b_2.h(cb, "cb");
        if (has) {
            // Invoked directly on the current thread; the exception handler is fetched but not
            // used.
            cb.invoke();
        }
        return k_2.a;
    }
}
