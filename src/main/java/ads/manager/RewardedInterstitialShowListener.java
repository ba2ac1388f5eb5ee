package ads.manager;

import n4.n_2;

import s5.zv0;

/**
 * Shared callback for the rewarded interstitial; the reward event is ignored.
 */
public final class RewardedInterstitialShowListener implements n_2 {
    public static final RewardedInterstitialShowListener INSTANCE = new RewardedInterstitialShowListener();

    @Override
    public final void a(zv0 it) {
    }
}
