/*
 * Is the deferred call built by HasAdCheck; when invoked, it asks that check's manager to show
 * whichever ad showAd picks.
 */
package ads.manager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShowAdAction extends Lambda<Unit> implements Function0<Unit> {
    public final HasAdCheck parent;

    public ShowAdAction(HasAdCheck hasAdCheck) {
        super(0);
        parent = hasAdCheck;
    }

    @Override
    public Unit invoke() {
        parent.manager.showAd();
        return Unit.INSTANCE;
    }
}
