/*
 * setup sets the koin field at most once, and getKoin refuses to return it while it is still null.
 */
package context;

import application.KoinApplicationBuilder;
import injector.Koin;

/**
 * Holds the container of the application that was set up; getKoin throws before that.
 */
public final class KoinContextImpl implements KoinContext {
    private Koin koin;

    @Override
    public Koin getKoin() {
        if (koin == null) {
            throw new IllegalStateException("KoinApplication has not been started");
        }
        return koin;
    }

    @Override
    public Koin getOrNull() {
        // Returns null before setup, so callers that run early can check without catching an
        // exception.
        return koin;
    }

    @Override
    public void setup(KoinApplicationBuilder application) {
        // A second setup throws even when given the same builder, so the container held here never
        // changes once set.
        if (koin != null) {
            throw new IllegalStateException("A Koin Application has already been started");
        }
        koin = application.koinApp;
    }
}
