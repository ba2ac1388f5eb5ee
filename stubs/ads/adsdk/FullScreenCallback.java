// Stands in for the Google Mobile Ads SDK's rewarded-ad callback (opened / closed), written from its callers.
// A rewarded ad (c5.a_2) calls onRewardedAdOpened() when it is shown and onRewardedAdClosed() when it is dismissed.
package adsdk;

public abstract class FullScreenCallback {
    public FullScreenCallback() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdOpened() {
    }
}
