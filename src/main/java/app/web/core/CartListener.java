/*
 * A callback for the cart count: onAdded for the first value, then onChanged for each later
 * different value.
 */
package app.web.core;

/**
 * Told the cart count: onAdded for the first value, onChanged for each later different one.
 */
public interface CartListener {
    void onAdded(int count);

    void onChanged(int count);
}
