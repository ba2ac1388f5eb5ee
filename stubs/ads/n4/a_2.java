// Stands in for the Google Mobile Ads SDK's AdError (obfuscated n4.a_2), written from its callers.
package n4;

public class a_2 {
    public final int code;

    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{ Code: " + code + ", Message: " + message + " }";
    }
}
