/*
 * Holds one public static array of thirteen int ids in a fixed order.
 */
package app.util;

public final class ThemeAttrIds {
    public static final int[] attrIds = {16843071, 16843072, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705, 2130968796, 2130968797, 2130968799, 2130968800, 2130968802};
}
