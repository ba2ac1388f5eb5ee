// Stands in for the Google Mobile Ads SDK's InterstitialAd (obfuscated w4.a_2), written from its callers.
// It never reaches the network: a load answers later on the main thread, with no fill unless a test
// set ads.AdsStandIn.fill; a shown ad reports shown, then dismissed, to its full-screen callback.
package w4;

import android.app.Activity;
import android.content.Context;

import ads.AdRequest;
import ads.AdsStandIn;
import ads.LoadAdError;

import n4.j_2;

public class a_2 {
    public j_2 callback;

    /** Loads an interstitial for the ad unit and answers the callback once. */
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

    /** Sets the full-screen callback. */
    public void b(j_2 fullScreenCallback) {
        callback = fullScreenCallback;
    }

    /** Shows the ad over the activity: shown, then dismissed. */
    public void d(Activity activity) {
        final j_2 cb = callback;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.d();
                    cb.a();
                }
            }
        });
    }
}
