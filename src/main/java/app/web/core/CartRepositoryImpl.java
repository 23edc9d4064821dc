/*
 * Holds the cart count as a nullable Integer, where null means no value has been set yet. setValue
 * compares the new count with the stored one and notifies listeners only on a change. The first
 * value triggers onAdded and later different values trigger onChanged. The stored value is updated
 * before listeners run.
 */
package app.web.core;

import app.links.ExternalLinks;
import logging.LogRouter;

import java.util.ArrayList;
import java.util.List;

public final class CartRepositoryImpl implements CartRepository {

    public final List<CartListener> listeners = new ArrayList<>();

    /**
     * Null until the first setValue, which is why getCount maps it to 0 and why setValue can tell
     * a first value from a change.
     */
    public Integer value;

    @Override
    public void clear() {
        // Drops only the listeners; the stored count stays as it is.
        listeners.clear();
    }

    @Override
    public int getCount() {
        return value != null ? value : 0;
    }

    @Override
    public void setValue(int newValue) {
        LogRouter.info(Texts.concat("CartRepo - new cart value is ", newValue));
        // The Integer is unboxed here, so the comparison is numeric. Example: setValue(3) on a
        // fresh instance fires onAdded(3), a second setValue(3) logs only the first line, and
        // setValue(5) then fires onChanged(5).
        if (value == null || value != newValue) {
            LogRouter.info(Texts.concat("CartRepo - notify about a new value ", newValue));
            if (value == null) {
                // The value is assigned before notifying, so a listener that calls getCount sees
                // the new count.
                value = newValue;
                ExternalLinks.forEachModificationSafe(listeners, listener -> {
                    listener.onAdded(newValue);
                    return kotlin.Unit.INSTANCE;
                });
            } else {
                value = newValue;
                ExternalLinks.forEachModificationSafe(listeners, listener -> {
                    listener.onChanged(newValue);
                    return kotlin.Unit.INSTANCE;
                });
            }
        }
    }

    @Override
    public void addListener(CartListener listener) {
        listeners.add(listener);
    }
}
