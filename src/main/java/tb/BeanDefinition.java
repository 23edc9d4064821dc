/*
 * Describes how the container finds and builds one instance. The second constructor replaces
 * omitted arguments with defaults and delegates to the first, which stores everything as given.
 * matches is the lookup test against a requested type and qualifier.
 */
package tb;

import java.util.List;

import ac.ScopeRegistry;
import function.types.BinaryFunction;
import kotlin.collections.CollectionsKt;
import kotlin.reflect.KClass;
import qualifier.Qualifier;

/**
 * One registered type: the scope it belongs to, the type it is found under (and its secondary
 * types), an optional qualifier, and the function that builds it from a scope and parameters.
 */
public final class BeanDefinition<T> {
    public final ScopeRegistry scopeDefinition;
    public final KClass primaryType;
    public final Qualifier qualifier;
    public final BinaryFunction definition;
    public final Kind kind;
    public final List<KClass> secondaryTypes;
    public final Options options;
    public final Properties properties;
    public final Callbacks callbacks;

    public BeanDefinition(ScopeRegistry scopeDefinition, KClass primaryType, Qualifier qualifier, BinaryFunction definition, Kind kind, List<KClass> secondaryTypes, Options options, Properties properties, Callbacks callbacks) {
        this.scopeDefinition = scopeDefinition;
        this.primaryType = primaryType;
        this.qualifier = qualifier;
        this.definition = definition;
        this.kind = kind;
        this.secondaryTypes = secondaryTypes;
        this.options = options;
        this.properties = properties;
        this.callbacks = callbacks;
    }

    /**
     * Bits of defaultMask name the arguments left at their defaults: 32 no secondary types,
     * 64 default options, 128 no properties, 256 no callbacks.
     */
    public BeanDefinition(ScopeRegistry scopeDefinition, KClass primaryType, Qualifier qualifier, BinaryFunction definition, Kind kind, List<KClass> secondaryTypes, Options options, Properties properties, Callbacks callbacks, int defaultMask) {
        // Only bits 32, 64, 128 and 256 are read; bit 4, for example, has no effect here. A mask
        // of 96 (32 + 64) gives an empty secondary type list and Options(false, false), while
        // keeping the passed properties and callbacks.
        this(scopeDefinition, primaryType, qualifier, definition, kind,
                (defaultMask & 32) != 0 ? CollectionsKt.<KClass>emptyList() : secondaryTypes,
                (defaultMask & 64) != 0 ? new Options(false, false) : options,
                (defaultMask & 128) != 0 ? new Properties() : properties,
                (defaultMask & 256) != 0 ? new Callbacks() : callbacks);
    }

    /**
     * True when this definition is found under the given type and qualifier.
     */
    public boolean matches(KClass type, Qualifier qualifier) {
        // Qualifiers are compared by value, not by identity. Two null qualifiers match, and a null
        // never matches a non-null. Two qualifiers match when their value strings are equal.
        boolean sameQualifier = this.qualifier == null ? qualifier == null : qualifier != null && this.qualifier.value.equals(qualifier.value);
        // The type may be the primary type or any secondary type. With primary type String and
        // secondary types [CharSequence], asking for CharSequence matches.
        return sameQualifier && (primaryType.equals(type) || secondaryTypes.contains(type));
    }
}
