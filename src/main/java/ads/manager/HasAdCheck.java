/*
 * Is posted by FullScreenCallback with a 500 ms delay. If the manager holds any ad, it calls
 * showAd through a ShowAdAction; otherwise it does nothing. showAd still checks visibility and
 * load state itself, so an ad present but not Loaded is not shown.
 */
package ads.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HasAdCheck extends Lambda<Unit> implements Function0<Unit> {
    public final AdsManager manager;

    public HasAdCheck(AdsManager adsManager) {
        super(0);
        manager = adsManager;
    }

    @Override
    public Unit invoke() {
        boolean has = manager.hasAd();
        ShowAdAction cb = new ShowAdAction(this);
        Intrinsics.checkNotNullParameter(cb, "cb");
        if (has) {
            // Invoked directly on the current thread.
            cb.invoke();
        }
        return Unit.INSTANCE;
    }
}
