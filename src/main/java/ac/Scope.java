/*
 * Lookups walk the ScopeRegistry's definitions list in order, and the first definition that
 * matches wins. Every kind except Factory goes through the singles cache, which is keyed by the
 * definition object itself. createEagerInstances fills that cache ahead of time by resolving each
 * flagged single under its primary type and qualifier. get takes no other path than resolve.
 */
package ac;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;
import qualifier.Qualifier;
import tb.BeanDefinition;
import tb.Kind;
import yb.ParamHolder;

/**
 * Finds the definition for a type and qualifier among its scope definition's definitions and
 * returns its instance: a single is built once and kept, a factory is built on every lookup.
 * resolve and get are the names the callers use for the same lookup.
 */
public final class Scope {
    public final ScopeRegistry scopeDefinition;
    /**
     * Keyed by definition identity and equality, and touched only while its own monitor is held in
     * resolve.
     */
    private final Map<BeanDefinition, Object> singles = new HashMap<>();

    public Scope(ScopeRegistry scopeDefinition) {
        this.scopeDefinition = scopeDefinition;
    }

    public Object resolve(KClass type, Qualifier qualifier, Function0 parameters) {
        BeanDefinition definition = null;
        for (BeanDefinition candidate : scopeDefinition.definitions) {
            if (candidate.matches(type, qualifier)) {
                definition = candidate;
                break;
            }
        }
        if (definition == null) {
            // qualifier.value is read only when a qualifier was given, so an unqualified miss
            // reports just the class.
            throw new IllegalStateException("No definition found for class '" + type + "'" + (qualifier == null ? "" : " & qualifier '" + qualifier.value + "'") + ". Check your definitions!");
        }
        // The parameters function is invoked on every lookup, even when a cached single is
        // returned and the parameters go unused.
        ParamHolder params = parameters == null ? new ParamHolder() : (ParamHolder) parameters.invoke();
        if (definition.kind == Kind.Factory) {
            return definition.definition.apply(this, params);
        }
        // The builder runs while the lock is held, so two threads asking for one single get one
        // instance. If the builder throws, nothing is stored and the next lookup builds again.
        // containsKey rather than a null check means a builder that returns null is cached as null
        // and never rebuilt.
        synchronized (singles) {
            if (!singles.containsKey(definition)) {
                singles.put(definition, definition.definition.apply(this, params));
            }
            return singles.get(definition);
        }
    }

    public Object get(KClass type, Qualifier qualifier, Function0 parameters) {
        return resolve(type, qualifier, parameters);
    }

    /**
     * Builds every single whose options ask for it at start.
     */
    public void createEagerInstances() {
        for (BeanDefinition definition : scopeDefinition.definitions) {
            if (definition.kind == Kind.Single && definition.options.isCreatedAtStart) {
                // A null parameters function makes resolve build with an empty ParamHolder.
                resolve(definition.primaryType, definition.qualifier, null);
            }
        }
    }
}
