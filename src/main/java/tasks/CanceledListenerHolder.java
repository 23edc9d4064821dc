/*
 * Each holder has its own lock object, so work on one listener never waits on another holder's
 * lock.
 */
package tasks;

import com.google.android.gms.tasks.OnCanceledListener;

/**
 * A task's canceled listener; it is called, and changed, only while holding lock. A null listener is
 * not called.
 */
public final class CanceledListenerHolder {
    public final Object lock = new Object();
    public OnCanceledListener listener;

    public CanceledListenerHolder(OnCanceledListener listener) {
        this.listener = listener;
    }
}
