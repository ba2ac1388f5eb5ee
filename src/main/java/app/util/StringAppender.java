package app.util;

/**
 * Appends the text, the number and the text again in that order, with no separators.
 */
public final class StringAppender {
   public static void appendParts(StringBuilder builder, String s, long i, String s2) {
      builder.append(s);
      builder.append(i);
      builder.append(s2);
   }
}
