/*
 * Adds the three completing methods that listeners call; how a second completion is handled is
 * left to subclasses.
 */
package tasks;

import com.google.android.gms.tasks.Task;

/**
 * A task that its owner completes: with a result, with an exception, or by cancelling it.
 */
public abstract class TaskImpl<T> extends Task<T> {
    public abstract void setResult(T result);

    public abstract void setException(Exception exception);

    public abstract void cancel();
}
