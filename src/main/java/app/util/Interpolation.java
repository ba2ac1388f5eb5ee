package app.util;

public final class Interpolation {
    /**
     * Called as lerp(end, start, fraction, start): (end - start) * fraction + start.
     */
    public static float lerp(float a, float b, float t, float c) {
        return (a - b) * t + c;
    }
}
