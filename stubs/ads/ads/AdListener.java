// Stands in for the Google Mobile Ads SDK's AdListener (banner events), written from its callers.
package ads;

public abstract class AdListener {
    public AdListener() {
    }

    /** The banner failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** The banner loaded. */
    public void onAdLoaded() {
    }
}
