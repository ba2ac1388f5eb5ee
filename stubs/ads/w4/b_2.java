// Stands in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (obfuscated w4.b_2), written from its callers.
// Exactly one of a (failed) and b (loaded, with the w4.a_2 ad) is called for a load.
package w4;

import ads.LoadAdError;

/**
 * The loaded ad arrives as Object, not typed.
 */
public abstract class b_2 {
    public b_2() {
    }

    /** The load failed. */
    public void a(LoadAdError error) {
    }

    /** The load succeeded; loaded is the w4.a_2 interstitial. */
    public void b(Object loaded) {
    }
}
