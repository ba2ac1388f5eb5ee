/*
 * Appends prefix, the decimal value and suffix in that order; "id=", 42 and ";" give "id=42;".
 */
package app.util;

public final class StringAppender {
   public static void appendParts(StringBuilder builder, String prefix, long value, String suffix) {
      builder.append(prefix);
      builder.append(value);
      builder.append(suffix);
   }
}
