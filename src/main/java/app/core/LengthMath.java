/*
 * Adds a string's length to an initial value. String.valueOf makes null count as 4 characters
 * ("null").
 */
package app.core;

public final class LengthMath {
    public static final int lengthPlus(String text, int initial) {
        return String.valueOf(text).length() + initial;
    }
}
