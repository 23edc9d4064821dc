package xb;

import scope.ScopeDefinition;
import tb.Options;

/**
 * A set of definitions declared into its root scope definition (scopeRegistry).
 */
public final class Module {
    public final boolean isCreatedAtStart;
    public final boolean override;
    public final ac.ScopeRegistry scopeRegistry = new ScopeDefinition(ScopeDefinition.ROOT_SCOPE_QUALIFIER, true, null, 4);

    public Module(boolean isCreatedAtStart, boolean override) {
        this.isCreatedAtStart = isCreatedAtStart;
        this.override = override;
    }

    public Options createOptions(boolean override, boolean createdAtStart) {
        return new Options(this.isCreatedAtStart || createdAtStart, this.override || override);
    }
}
