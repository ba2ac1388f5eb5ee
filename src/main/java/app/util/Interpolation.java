package app.util;

public final class Interpolation {
    /**
     * Called as lerp(end, start, fraction, start): (end - start) * fraction + start.
     */
    public static float lerp(float end, float start, float fraction, float offset) {
        // With end 8, start 0, fraction 0.25 and offset 0, the result is 8 * 0.25 + 0 = 2.
        return (end - start) * fraction + offset;
    }
}
