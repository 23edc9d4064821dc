/*
 * Uses double-checked locking. The volatile instance is read once without a lock, and only a null
 * value enters the synchronized block, which checks again before calling creator. Once an instance
 * exists, later arguments are ignored, so a second call with a different argument still gets the
 * first instance.
 */
package app.analytics;

import kotlin.jvm.functions.Function1;

/**
 * Builds one instance from the first argument it is asked with and hands out that instance
 * afterwards.
 */
public class SingletonHolder<T, A> {
    public Function1<? super A, ? extends T> creator;
    public volatile T instance;

    public SingletonHolder(Function1<? super A, ? extends T> creator) {
        this.creator = creator;
    }

    public T getInstance(A arg) {
        T created = instance;
        if (created != null) {
            return created;
        }
        synchronized (this) {
            if (instance == null) {
                instance = creator.invoke(arg);
                // Clearing creator after it has run releases whatever the function captured.
                creator = null;
            }
            return instance;
        }
    }
}
