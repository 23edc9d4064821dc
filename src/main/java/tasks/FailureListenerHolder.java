/*
 * The holder does no locking itself; whoever calls or replaces the listener synchronises on lock.
 */
package tasks;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * A task's failure listener; it is called, and changed, only while holding lock. A null listener is
 * not called.
 */
public final class FailureListenerHolder {
    public final Object lock = new Object();
    public OnFailureListener listener;

    public FailureListenerHolder(OnFailureListener listener) {
        this.listener = listener;
    }
}
