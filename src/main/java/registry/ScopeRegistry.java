/*
 * loadModules walks the modules in order and finds or creates the scope definition for each
 * module's qualifier value. It remembers the first root definition and registers every definition
 * of the module into the one found. getRootScope builds one Scope from that root definition on its
 * first call and caches it, so loadModules must run before it. createEagerInstances goes through
 * the same root scope.
 */
package registry;

import java.util.HashMap;
import java.util.List;

import ac.Scope;
import scope.ScopeDefinition;
import xb.Module;

/**
 * The container's scope definitions by qualifier value, and its root scope. Loading modules
 * merges each module's definitions into the scope definition of the same qualifier. instances
 * is another name for scopeDefinitions; getRootScope and rootScope are names for the root
 * scope.
 */
public final class ScopeRegistry {
    public final HashMap<String, ac.ScopeRegistry> scopeDefinitions = new HashMap<>();
    public final HashMap<String, ac.ScopeRegistry> instances = scopeDefinitions;
    public ac.ScopeRegistry rootScopeDefinition;
    private Scope rootScope;

    public void loadModules(List<Module> modules) {
        for (Module module : modules) {
            ac.ScopeRegistry declared = module.scopeRegistry;
            ac.ScopeRegistry found = scopeDefinitions.get(declared.qualifier.value);
            if (found == null) {
                found = new ScopeDefinition(declared.qualifier, declared.isRoot, null, 4);
                scopeDefinitions.put(declared.qualifier.value, found);
            }
            // Only the first root module sets this. Later root modules still merge into the
            // definition of their own qualifier.
            if (declared.isRoot && rootScopeDefinition == null) {
                rootScopeDefinition = found;
            }
            for (Object definition : declared.definitions) {
                ac.ScopeRegistry.register(found, (tb.BeanDefinition) definition, false, 2);
            }
        }
    }

    public synchronized Scope getRootScope() {
        if (rootScope == null) {
            if (rootScopeDefinition == null) {
                // Thrown when no loaded module was root, or when getRootScope is called before
                // loadModules.
                throw new IllegalStateException("No root scope definition: the container was not started");
            }
            rootScope = new Scope(rootScopeDefinition);
        }
        return rootScope;
    }

    public Scope rootScope() {
        return getRootScope();
    }

    public void createEagerInstances() {
        getRootScope().createEagerInstances();
    }
}
