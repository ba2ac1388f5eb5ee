// Stands in for the Google Mobile Ads SDK's FullScreenContentCallback (obfuscated n4.j_2), written from its callers.
// The full-screen ad calls d() when it is shown and a() when it is dismissed.
package n4;

/**
 * Lacks the SDK's click and impression callbacks.
 */
public class j_2 {
    public j_2() {
    }

    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad failed to show. */
    public void b(a_2 error) {
    }

    /** The ad was shown. */
    public void d() {
    }
}
