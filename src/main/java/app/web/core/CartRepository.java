/*
 * Interface for a cart counter that keeps one count and notifies registered listeners.
 */
package app.web.core;

public interface CartRepository {
    void clear();

    int getCount();

    void setValue(int count);

    void addListener(CartListener listener);
}
