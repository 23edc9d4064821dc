/*
 * Sends both interim and final int values to the IntSink in a HandleWrapper's delegate, and drops
 * them while no sink is set.
 */
package app.core;

import app.web.core.IntCallback;
import callbacks.IntSink;

public final class IntCallbackAdapter implements IntCallback {
    public final HandleWrapper source;

    public IntCallbackAdapter(HandleWrapper source) {
        this.source = source;
    }

    @Override
    public void onValue(int value) {
        // The delegate is read on every call, so a sink set later receives the values that follow.
        IntSink sink = (IntSink) source.delegate;
        if (sink != null) {
            sink.accept(value);
        }
    }

    @Override
    public void onFinalValue(int value) {
        IntSink sink = (IntSink) source.delegate;
        if (sink != null) {
            sink.accept(value);
        }
    }
}
