/*
 * Is the shared, stateless reward listener that showAd passes when a rewarded interstitial is
 * shown; the reward it receives is ignored.
 */
package ads.manager;

import adsdk.RewardListener;

import adsdkinternal.RewardItem;

public final class RewardedInterstitialShowListener implements RewardListener {
    public static final RewardedInterstitialShowListener INSTANCE = new RewardedInterstitialShowListener();

    @Override
    public final void onRewarded(RewardItem rewardItem) {
    }
}
