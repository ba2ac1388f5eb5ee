package ads.manager;

import ea.k_2;

/**
 * Deferred action that asks the manager to show its next available ad.
 */
public final class ShowAdAction extends qa.h_2 implements pa.a_2 {
    public final HasAdCheck parent;

    public ShowAdAction(HasAdCheck hasAdCheck) {
        super(0);
        parent = hasAdCheck;
    }

    @Override
    public Object invoke() {
        parent.manager.showAd();
        return k_2.a;
    }
}
