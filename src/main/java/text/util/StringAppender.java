/*
 * Appends three strings to a builder in order: a, then b, then c.
 */
package text.util;

public final class StringAppender {

    public static void append(StringBuilder stringBuilder, String a, String b, String c) {
        stringBuilder.append(a);
        stringBuilder.append(b);
        stringBuilder.append(c);
    }
}
