// Stands in for the Google Mobile Ads SDK's LoadAdError (also written n4.k_2 in this app's code),
// written from its callers, which read its code and message as fields.
package ads;

public class LoadAdError extends n4.a_2 {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The answer of every load while the stand-in's fill switch is off. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.");
    }
}
