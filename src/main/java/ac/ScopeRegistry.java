/*
 * Holds a scope's qualifier and root flag as fixed fields, and inherits from ModuleState the
 * definitions list that register edits in place and Scope scans in order.
 */
package ac;

import qualifier.Qualifier;
import scopes.ModuleState;
import tb.BeanDefinition;

/**
 * A scope's definition: its qualifier and the definitions declared in it. A module declares its
 * definitions into one of these; starting the container merges them into the root one.
 */
public class ScopeRegistry extends ModuleState {
    public final Qualifier qualifier;
    public final boolean isRoot;

    public ScopeRegistry(Qualifier qualifier, boolean isRoot) {
        this.qualifier = qualifier;
        this.isRoot = isRoot;
    }

    /**
     * Declares a definition. A later definition of the same type and qualifier replaces the
     * earlier one when either asks to override; otherwise both stay and the first is found.
     * defaultMask bit 2 leaves forceOverride at its default, false.
     */
    public static void register(ScopeRegistry scope, BeanDefinition definition, boolean forceOverride, int defaultMask) {
        // Java's && binds tighter than ||, so this reads as ((bit 2 clear) && forceOverride) ||
        // options.override. For example, mask 2 with forceOverride true and options.override false
        // gives no override, so both definitions stay.
        boolean override = (defaultMask & 2) == 0 && forceOverride || definition.options.override;
        if (override) {
            // Removal matches on the new definition's primary type and qualifier and drops every
            // earlier match, not only the first.
            scope.definitions.removeIf(existing -> existing.matches(definition.primaryType, definition.qualifier));
        }
        scope.definitions.add(definition);
    }
}
