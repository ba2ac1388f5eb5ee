/*
 * Checks that all-zero sides, whether built from numbers or from Insets.NONE, give the one shared
 * ZERO instance, that values compare side by side, and that converting to android.graphics.Insets
 * and back keeps every side.
 */
package app.insets;

import android.graphics.Insets;

import org.junit.Test;

import static org.junit.Assert.*;

public class EdgeInsetsTest {

    @Test
    public void zeroIsSharedValuesCompareBySideAndConvertToPlatform() {
        assertSame(EdgeInsets.ZERO, EdgeInsets.of(0, 0, 0, 0));
        assertSame(EdgeInsets.ZERO, EdgeInsets.fromPlatform(Insets.NONE));
        EdgeInsets insets = EdgeInsets.of(1, 2, 3, 4);
        assertEquals(new EdgeInsets(1, 2, 3, 4), insets);
        assertNotEquals(EdgeInsets.of(4, 3, 2, 1), insets);
        // The fixed hash pins the value for these four sides in this order.
        assertEquals(31810, insets.hashCode());
        assertEquals(Insets.of(1, 2, 3, 4), insets.toPlatform());
        assertEquals(insets, EdgeInsets.fromPlatform(insets.toPlatform()));
    }
}
