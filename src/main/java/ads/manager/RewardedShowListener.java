package ads.manager;

import n4.n_2;

import s5.zv0;

/**
 * Shared callback for the rewarded ad; it ignores the reward event.
 */
public final class RewardedShowListener implements n_2 {
    public static final RewardedShowListener INSTANCE = new RewardedShowListener();

    @Override
    public final void a(zv0 it) {
    }
}
