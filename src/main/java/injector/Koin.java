/*
 * Wraps one ScopeRegistry, and loadModules and createEagerInstances forward to it. loadModules is
 * synchronized, so concurrent loads into the registry happen one at a time. logger is public and
 * non-final, so a caller can swap in a logger that writes.
 */
package injector;

import java.util.List;

import log.LogLevel;
import log.Logger;
import registry.ScopeRegistry;
import xb.Module;

/**
 * The one DI container: its scope registry (also named registry) and its logger, which logs
 * nothing unless replaced.
 */
public class Koin {
    public final ScopeRegistry scopeRegistry = new ScopeRegistry();
    public final ScopeRegistry registry = scopeRegistry;
    public Logger logger = new Logger(LogLevel.NONE) {
        @Override
        public void write(LogLevel level, String msg) {
        }
    };

    public synchronized void loadModules(List<Module> modules) {
        scopeRegistry.loadModules(modules);
    }

    public void createEagerInstances() {
        scopeRegistry.createEagerInstances();
    }
}
