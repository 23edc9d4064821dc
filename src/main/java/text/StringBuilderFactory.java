/*
 * Joins any number of values into a fresh StringBuilder by appending each in turn; called with no
 * parts, it returns an empty builder.
 */
package text;

/**
 * A new builder holding the given parts in order; a null part appends the text "null".
 */
public final class StringBuilderFactory {

    public static StringBuilder create(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
