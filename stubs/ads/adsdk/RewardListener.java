// Stands in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (also written n4.n_2 in this app's code),
// written from its callers.
package adsdk;

import adsdkinternal.RewardItem;

public interface RewardListener {
    /** Called once when the user earns the reward of a shown ad. */
    void onRewarded(RewardItem reward);
}
