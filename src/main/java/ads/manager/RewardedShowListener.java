/*
 * Is the stateless listener showAd passes for a rewarded ad; the reward item it receives is
 * ignored.
 */
package ads.manager;

import adsdk.RewardListener;

import adsdkinternal.RewardItem;

public final class RewardedShowListener implements RewardListener {
    public static final RewardedShowListener INSTANCE = new RewardedShowListener();

    @Override
    public final void onRewarded(RewardItem rewardItem) {
    }
}
