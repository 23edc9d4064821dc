/*
 * Finishes a toString builder; a builder holding "Item(id=" with value 7 and suffix ")" gives
 * "Item(id=7)".
 */
package app.webview;

/**
 * Ends a toString builder: appends the last value and the suffix, then builds the string.
 */
public final class StringUtil {

    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
