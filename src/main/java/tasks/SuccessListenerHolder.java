/*
 * The listener is kept in a mutable field, so it can be cleared under lock once it is no longer
 * wanted.
 */
package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A task's success listener; it is called, and changed, only while holding lock. A null listener is
 * not called.
 */
public final class SuccessListenerHolder {
    public final Object lock = new Object();
    public OnSuccessListener listener;

    public SuccessListenerHolder(OnSuccessListener listener) {
        this.listener = listener;
    }
}
