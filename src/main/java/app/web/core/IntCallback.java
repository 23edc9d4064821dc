/*
 * A callback that gets any number of intermediate int values and then a final one.
 */
package app.web.core;

/**
 * Receives intermediate values and then a final one.
 */
public interface IntCallback {
    void onValue(int value);

    void onFinalValue(int value);
}
