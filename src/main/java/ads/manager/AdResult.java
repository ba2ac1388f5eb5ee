/*
 * Bundles the three ad slots (interstitial, rewarded and rewarded interstitial) into one value.
 * AdsManager.startColdLoad builds it and LoadTimer passes it to the load-completion callback. The
 * constructor rejects null slots. equals, hashCode and toString follow the usual data-class
 * pattern over the same three fields in the same order.
 */
package ads.manager;

import kotlin.jvm.internal.Intrinsics;

public final class AdResult {
    public final AdSlot<w4.a_2> interstitial;
    public final AdSlot<c5.a_2> rewardedAd;

    public final AdSlot<d5.a_2> rewardedInterstitial;

    public AdResult(AdSlot<w4.a_2> interstitial, AdSlot<c5.a_2> rewardedAd, AdSlot<d5.a_2> rewardedInterstitial) {
        // The names checked here are the labels reported on a null failure. They match those
        // printed by toString, not the field names.
        Intrinsics.checkNotNullParameter(interstitial, "interstitial");
        Intrinsics.checkNotNullParameter(rewardedAd, "rewarded");
        Intrinsics.checkNotNullParameter(rewardedInterstitial, "rewardedInters");
        this.interstitial = interstitial;
        this.rewardedAd = rewardedAd;
        this.rewardedInterstitial = rewardedInterstitial;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdResult) {
                AdResult otherResult = (AdResult) other;
                // Slots are compared with AdSlot's equals, which AdSlot does not override, so two
                // results are equal only when they hold the very same slot objects.
                if (Intrinsics.areEqual(interstitial, otherResult.interstitial) && Intrinsics.areEqual(rewardedAd, otherResult.rewardedAd) && Intrinsics.areEqual(rewardedInterstitial, otherResult.rewardedInterstitial)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        int rewardedInterstitialHash = 0;
        // Uses the standard 31-multiplier combination: for slot hashes 1, 2 and 3 the result is
        // (1*31+2)*31+3 = 1026.
        int hashCode = ((interstitial != null ? interstitial.hashCode() : 0) * 31) + (rewardedAd != null ? rewardedAd.hashCode() : 0);
        result = hashCode * 31;
        if (rewardedInterstitial != null) {
            rewardedInterstitialHash = rewardedInterstitial.hashCode();
        }
        return result + rewardedInterstitialHash;
    }

    @Override
    public String toString() {
        return "AdResult(interstitial=" + interstitial + ", rewarded=" + rewardedAd + ", rewardedInters=" + rewardedInterstitial + ")";
    }
}
