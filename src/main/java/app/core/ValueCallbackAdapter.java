/*
 * Holds one shared PresenterCallback reference for a section and adds no behaviour.
 */
package app.core;

/**
 * The presenter's download callback as handed to one section.
 */
public final class ValueCallbackAdapter {
    public final PresenterCallback callback;

    public ValueCallbackAdapter(PresenterCallback callback) {
        this.callback = callback;
    }
}
