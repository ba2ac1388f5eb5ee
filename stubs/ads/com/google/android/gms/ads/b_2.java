// Stands in for the Google Mobile Ads SDK's banner view, BaseAdView/AdView (obfuscated com.google.android.gms.ads.b_2),
// written from its callers. It never reaches the network and shows nothing: a load answers its listener later on
// the main thread, with no fill unless a test set ads.AdsStandIn.fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import ads.AdListener;
import ads.AdRequest;
import ads.AdsStandIn;
import ads.LoadAdError;

public class b_2 extends FrameLayout {
    public AdListener listener;

    public b_2(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Loads a banner. */
    public void b(AdRequest request) {
        // The request is ignored here, unlike the SDK, which sends it with the load.
        final AdListener l = listener;
        final boolean filled = AdsStandIn.fill;
        AdsStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                if (filled) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
