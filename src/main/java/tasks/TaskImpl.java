package tasks;

/**
 * A task that its owner completes: with a result, with an exception, or by cancelling it.
 */
public abstract class TaskImpl<T> extends TaskHandle<T> {
    public abstract void setResult(T result);

    public abstract void setException(Exception exception);

    public abstract void cancel();
}
