/*
 * Two optional hooks, and an implementer may override either one on its own.
 */
package mvp;

/**
 * A view that can drop the views it built and refresh its content; both do nothing unless
 * overridden.
 */
public interface NetworkListener {
    default void recycle() {
    }

    default void refresh() {
    }
}
