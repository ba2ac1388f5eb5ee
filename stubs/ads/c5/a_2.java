// Stands in for the Google Mobile Ads SDK's RewardedAd (obfuscated c5.a_2), written from its callers.
// It never reaches the network: a load answers later on the main thread, with no fill unless a test set
// ads.AdsStandIn.fill; a shown ad reports opened, the reward (only if a test set ads.AdsStandIn.reward),
// then closed.
package c5;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.AdsStandIn;
import ads.LoadAdError;

import adsdk.FullScreenCallback;
import adsdk.RewardListener;

import adsdkinternal.RewardItem;

public class a_2 {
    public FullScreenCallback callback;

    /** Loads a rewarded ad for the ad unit and answers the callback once. */
    public static void a(Context context, String adUnitId, AdRequest request, final b_2 loadCallback) {
        final boolean filled = AdsStandIn.fill;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    loadCallback.b(new a_2());
                } else {
                    loadCallback.a(LoadAdError.noFill());
                }
            }
        });
    }

    /** Shows the ad over the activity; the listener hears of the reward. */
    public void b(Activity activity, final RewardListener rewardListener) {
        final FullScreenCallback cb = callback;
        final boolean rewarded = AdsStandIn.reward;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onRewardedAdOpened();
                }
                if (rewarded) {
                    rewardListener.onRewarded(new RewardItem());
                }
                if (cb != null) {
                    cb.onRewardedAdClosed();
                }
            }
        });
    }

    /** Sets the opened/closed callback. */
    public void c(FullScreenCallback fullScreenCallback) {
        callback = fullScreenCallback;
    }
}
