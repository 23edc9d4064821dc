/*
 * Wraps a Provider so that, once a first get completes, every later get returns the stored result
 * without calling the delegate. instance starts as the UNINITIALIZED sentinel, and get reads it
 * without locking, then checks it again under the lock before calling the delegate.
 */
package inject.internal;

import javax.inject.Provider;

public final class DoubleCheck<T> implements Provider<T> {
    public static final Object UNINITIALIZED = new Object();
    public volatile Provider<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheck(Provider<T> provider) {
        this.delegate = provider;
    }

    // Fails when a re-entrant call already stored a different instance.
    public static Object reentrantCheck(Object currentInstance, Object newInstance) {
        if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public T get() {
        T result = (T) this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = (T) this.instance;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // A re-entrant get from inside delegate.get() on the same thread may already
                    // have stored a value, and reentrantCheck rejects it unless it is the same
                    // object.
                    reentrantCheck(this.instance, result);
                    this.instance = result;
                    // The delegate is released because the stored result now answers every call.
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
