// Part of the stand-in for the Google Mobile Ads SDK, written from its callers in this app: not an SDK class.
// It holds the switches a test sets, and the main-looper post every load and show answers through.
// Nothing here reaches the network. By default every load answers "no fill" and no reward is granted.
package ads;

import android.os.Handler;
import android.os.Looper;

public final class AdsStandIn {
    /** Test hook: when true, loads fill (an ad is handed to the load callback); when false, they fail with no fill. */
    public static volatile boolean fill;

    /** Test hook: when true, a shown rewarded ad grants its reward before it is dismissed. */
    public static volatile boolean reward;

    private AdsStandIn() {
    }

    /** Test hook: back to the defaults (no fill, no reward). */
    public static void reset() {
        fill = false;
        reward = false;
    }

    /** Runs the callback later on the main thread, as the SDK answers its callers. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
