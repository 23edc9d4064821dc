/*
 * Builds a scope registry entry and, unless bit 4 of the mask is set, copies a definition list
 * into it.
 */
package scope;

import java.util.List;

import ac.ScopeRegistry;
import qualifier.Qualifier;
import tb.BeanDefinition;

/**
 * A scope's definition as the container start names it; ROOT_SCOPE_QUALIFIER names the root scope.
 */
public class ScopeDefinition extends ScopeRegistry {
    public static final Qualifier ROOT_SCOPE_QUALIFIER = new Qualifier("-Root-");

    /**
     * defaultMask bit 4 leaves the definitions at their default, none.
     */
    public ScopeDefinition(Qualifier qualifier, boolean isRoot, List<BeanDefinition> definitions, int defaultMask) {
        super(qualifier, isRoot);
        // With bit 4 set, the passed list is ignored even when it is non-null. Otherwise every
        // element is appended in order.
        if ((defaultMask & 4) == 0) {
            this.definitions.addAll(definitions);
        }
    }
}
