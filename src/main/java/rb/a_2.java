package rb;

import injector.Koin;
import registry.ScopeRegistry;

/**
 * The container as the {@link f_2} components see it; a is its scope registry.
 */
public class a_2 extends Koin {
    public final ScopeRegistry a = scopeRegistry;
}
