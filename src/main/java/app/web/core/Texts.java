/*
 * String helper that appends an int to a prefix.
 */
package app.web.core;

public final class Texts {

    /**
     * Example: concat("CartRepo - new cart value is ", 4) gives "CartRepo - new cart value is 4".
     */
    public static String concat(String oldText, int newValue) {
        return new StringBuilder()
                .append(oldText)
                .append(newValue)
                .toString();
    }

}
