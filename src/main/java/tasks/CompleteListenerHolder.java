/*
 * Only the lock reference is final. The listener field may be replaced or cleared at any time,
 * under lock.
 */
package tasks;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * A task's complete listener; it is called, and changed, only while holding lock. A null listener is
 * not called.
 */
public final class CompleteListenerHolder {
    public final Object lock = new Object();
    public OnCompleteListener listener;

    public CompleteListenerHolder(OnCompleteListener listener) {
        this.listener = listener;
    }
}
