/*
 * Immutable value holding four side offsets that converts to and from the platform Insets type.
 * Instances come from the constructor or from of(), which returns the shared ZERO for all-zero
 * values; fromPlatform also goes through of(). Equality and hashing compare all four fields, so
 * equal values match even when they are separate instances.
 */
package app.insets;

import android.graphics.Insets;

public final class EdgeInsets  {

    public static final EdgeInsets ZERO;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    static {
        ZERO = new EdgeInsets(0, 0, 0, 0);
    }

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        // The OR of the four values is zero only when every value is zero, so all-zero input
        // reuses ZERO instead of allocating; any negative value sets bits and never counts as
        // zero.
        if ((left | top | right | bottom) == 0) {
            return ZERO;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets fromPlatform(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatform() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null || getClass() != that.getClass()) {
            return false;
        }
        EdgeInsets insets = (EdgeInsets) that;
        return bottom == insets.bottom && left == insets.left && right == insets.right && top == insets.top;
    }

    @Override
    public int hashCode() {
        // Fields are mixed in declaration order with multiplier 31, e.g. (1,2,3,4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return (((((left * 31) + top) * 31) + right) * 31) + bottom;
    }

    @Override
    public String toString() {
        return new StringBuilder("Insets{left=").append(left).append(", top=").append(top)
                .append(", right=").append(right).append(", bottom=").append(bottom).append('}').toString();
    }
}
