// Stands in for the Google Mobile Ads SDK's RewardedAdLoadCallback (obfuscated c5.b_2), written from its callers.
// Exactly one of a (failed) and b (loaded) is called for a load.
package c5;

import ads.LoadAdError;

public abstract class b_2 {
    public b_2() {
    }

    /** The load failed. */
    public void a(LoadAdError error) {
    }

    /** The load succeeded. */
    public void b(a_2 ad) {
    }
}
