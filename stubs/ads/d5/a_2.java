// Stands in for the Google Mobile Ads SDK's RewardedInterstitialAd (obfuscated d5.a_2), written from its callers.
// A shown ad grants its reward only if a test set ads.AdsStandIn.reward; nothing else happens.
package d5;

import android.app.Activity;

import ads.AdsStandIn;

import adsdk.RewardListener;

import adsdkinternal.RewardItem;

public class a_2 {
    /** Shows the ad over the activity; the listener hears of the reward. */
    public void a(Activity activity, final RewardListener rewardListener) {
        final boolean rewarded = AdsStandIn.reward;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (rewarded) {
                    rewardListener.onRewarded(new RewardItem());
                }
            }
        });
    }
}
