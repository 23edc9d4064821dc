/*
 * Wraps one fixed object as a Provider, and get returns that same reference every time.
 */
package inject.internal;

import javax.inject.Provider;

public final class InstanceFactory<T> implements Provider {
    public final T instance;

    public InstanceFactory(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return this.instance;
    }
}
