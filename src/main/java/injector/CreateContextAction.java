/*
 * A Function0 step run while the container starts. It calls the registry directly rather than
 * Koin.createEagerInstances, which forwards to the same ScopeRegistry because registry and
 * scopeRegistry are one object.
 */
package injector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Makes the singles that are created at start in the container being started.
 */
public class CreateContextAction implements Function0<Unit> {
    public final StartContext context;

    public CreateContextAction(StartContext context) {
        this.context = context;
    }

    @Override
    public Unit invoke() {
        context.koin.registry.createEagerInstances();
        return Unit.INSTANCE;
    }
}
