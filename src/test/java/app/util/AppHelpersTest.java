/*
 * Tests AppHelpers' bounded long system property reader, its array fold in both directions and its
 * array filter. Small Method lambdas stand in for script callbacks, and DIGITS encodes the visit
 * order in its result. array() leaves NaN positions unset, which lets the tests check hole
 * handling. prop() sets a throwaway property, reads it and always clears it, so no case leaks into
 * the next.
 */
package app.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import interp.Interpreter;
import script.ArrayValue;
import script.FailureValue;
import script.Method;
import script.NumberValue;
import script.Value;

import static org.junit.Assert.*;

public class AppHelpersTest {
    /**
     * Passed to every helper call; the Methods built here ignore it.
     */
    private final Interpreter intr = new Interpreter();
    /**
     * Marks an index that array() leaves unset, so it can never appear as a stored number.
     */
    private static final double HOLE = Double.NaN;

    /**
     * Adapts a plain lambda to a script Method; only the argument list reaches the body.
     */
    private static Method method(java.util.function.Function<List<Value>, Value> body) {
        return new Method() {
            @Override
            public Value call(Interpreter interpreter, List<Value> args) {
                return body.apply(args);
            }
        };
    }

    /** acc * 10 + element, so the result shows the order of the fold. */
    private static final Method DIGITS = method(a -> new NumberValue(((NumberValue) a.get(0)).value * 10 + ((NumberValue) a.get(1)).value));

    private static ArrayValue array(double... values) {
        ArrayValue a = new ArrayValue();
        for (int i = 0; i < values.length; i++) {
            // Each non-NaN entry is stored at its own index, so a NaN leaves a hole between set
            // elements.
            if (!Double.isNaN(values[i])) {
                a.set(i, new NumberValue(values[i]));
            }
        }
        return a;
    }

    /**
     * A null value leaves the property absent, so the default path is exercised; the finally block
     * clears it even when the read throws.
     */
    private static long prop(String value, long def, long min, long max) {
        try {
            if (value != null) {
                System.setProperty("tutil.prop", value);
            }
            return AppHelpers.getSystemLongProperty("tutil.prop", def, min, max);
        } finally {
            System.clearProperty("tutil.prop");
        }
    }

    @Test
    public void systemLongPropertyParsesDefaultsAndRejects() {
        // Absent property: the default 7 is returned.
        assertEquals(7L, prop(null, 7, 1, 10));
        assertEquals(42L, prop("+42", 7, 1, 100));
        assertEquals(-5L, prop("-5", 7, -10, 10));
        // Both extremes of long parse exactly, including MIN_VALUE, whose magnitude does not fit
        // in a positive long.
        assertEquals(Long.MIN_VALUE, prop("-9223372036854775808", 0, Long.MIN_VALUE, 0));
        assertEquals(Long.MAX_VALUE, prop("9223372036854775807", 0, 1, Long.MAX_VALUE));
        // Empty, lone sign, trailing junk, one past Long.MAX_VALUE, and values outside the 1..10
        // range all throw IllegalStateException.
        for (String bad : new String[]{"", "-", "4x", "9223372036854775808", "0", "11"}) {
            assertThrows(bad, IllegalStateException.class, () -> prop(bad, 7, 1, 10));
        }
    }

    @Test
    public void reduceArrayFoldsBothWaysAndSkipsHoles() {
        ArrayValue a = array(1, HOLE, 2, 3);
        List<Value> withInit = Arrays.asList(DIGITS, new NumberValue(0));
        // Left fold from 0 over 1, 2, 3 with the hole skipped: 0→1→12→123; the right fold visits
        // 3, 2, 1: 0→3→32→321.
        assertEquals(new NumberValue(123), AppHelpers.reduceArray(a, intr, withInit, true));
        assertEquals(new NumberValue(321), AppHelpers.reduceArray(a, intr, withInit, false));
        // With no initial value the first present element seeds the fold: 1→12→123, and from the
        // right 3→32→321.
        assertEquals(new NumberValue(123), AppHelpers.reduceArray(a, intr, Arrays.asList(DIGITS), true));
        assertEquals(new NumberValue(321), AppHelpers.reduceArray(a, intr, Arrays.asList(DIGITS), false));
        // with no initial value a leading hole is skipped too
        assertEquals(new NumberValue(23), AppHelpers.reduceArray(array(HOLE, 2, 3), intr, Arrays.asList(DIGITS), true));

        // An empty array with no initial value has nothing to seed the fold.
        assertThrows(IllegalStateException.class, () -> AppHelpers.reduceArray(new ArrayValue(), intr, Arrays.asList(DIGITS), true));
        // Argument checks: no callback, too many arguments, a non-Method callback, and a failure
        // value as the initial value all throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> AppHelpers.reduceArray(a, intr, Collections.emptyList(), true));
        assertThrows(IllegalArgumentException.class, () -> AppHelpers.reduceArray(a, intr, Arrays.asList(DIGITS, a, a), true));
        assertThrows(IllegalArgumentException.class, () -> AppHelpers.reduceArray(a, intr, Arrays.asList(a), true));
        assertThrows(IllegalArgumentException.class, () -> AppHelpers.reduceArray(a, intr, Arrays.asList(DIGITS, new FailureValue("x")), true));
        Method failing = method(args -> new FailureValue("bad"));
        // A callback that returns a FailureValue surfaces as IllegalStateException, not as the
        // result.
        assertThrows(IllegalStateException.class, () -> AppHelpers.reduceArray(a, intr, Arrays.asList(failing), true));
    }

    @Test
    public void filterArrayKeepsResultsAtTheirIndexAndStopsAtTail() {
        // Returns each element itself, so the element's own truthiness decides what the filter
        // keeps.
        Method identity = method(args -> args.get(0));
        ArrayValue a = array(5, HOLE, 0, 7);
        // With both flags null every element stays at its original index: the hole at 1 stays a
        // hole and the falsy 0 is kept at 2.
        ArrayValue all = AppHelpers.filterArray(a, intr, identity, null, null);
        assertTrue(all.length() == 4 && !all.has(1) && new NumberValue(0).equals(all.get(2)));
        // TRUE as the last argument keeps only truthy results, dropping 0 at index 2 while 7 stays
        // at index 3 rather than moving down.
        ArrayValue truthy = AppHelpers.filterArray(a, intr, identity, null, Boolean.TRUE);
        assertTrue(truthy.has(0) && !truthy.has(2) && truthy.has(3));
        // FALSE as the fourth argument ends the scan at the first falsy result, so only 5 survives
        // and the length is 1.
        ArrayValue untilFalse = AppHelpers.filterArray(a, intr, identity, Boolean.FALSE, null);
        assertTrue(untilFalse.length() == 1 && new NumberValue(5).equals(untilFalse.get(0)));
    }
}
