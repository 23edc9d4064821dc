/*
 * Static helper that hands the parts to StringBuilderFactory.create and returns the resulting
 * text.
 */
package injection;

import text.StringBuilderFactory;

/**
 * The given parts joined into one string; a null part gives the text "null".
 */
public final class StringConcat {

    public static String concat(Object... parts) {
        return StringBuilderFactory.create(parts).toString();
    }
}
