// Stands in for the Google Mobile Ads SDK's AdRequest (also written n4.e_2 in this app's code),
// written from its callers. It only holds the request settings; nothing is sent anywhere.
package ads;

public class AdRequest {
    public AdRequest(Builder builder) {
    }

    /** Stands in for AdRequest.Builder (n4.e_2.a_2). */
    public static class Builder {
        /** The request settings the caller fills in directly. */
        public final Settings a = new Settings();

        public Builder() {
        }
    }

    /** The settings behind the builder; m is the HTTP timeout in milliseconds. */
    public static class Settings {
        public int m;
    }
}
