package validation;

import java.util.List;

/**
 * Argument-count checks for script operations; each throws IllegalArgumentException when the count
 * is out of range.
 */
public final class RangeUtils {
    /**
     * The bound is inclusive: with min 2, two arguments pass and one throws. A null list throws
     * NullPointerException instead.
     */
    public static void checkMinArgs(String operation, int min, List<?> args) {
        if (args.size() < min) {
            throw new IllegalArgumentException(operation + " operation requires at least " + min + " parameters");
        }
    }

    /**
     * Inclusive: with max 3, three arguments pass and four throw.
     */
    public static void checkMaxArgs(String operation, int max, List<?> args) {
        if (args.size() > max) {
            throw new IllegalArgumentException(operation + " operation requires at most " + max + " parameters");
        }
    }
}
