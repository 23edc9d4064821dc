/*
 * A Function0 step that, when invoked, passes its module list to the context's synchronized
 * Koin.loadModules. The list is kept by reference, so it is the list's contents at invoke time
 * that get loaded.
 */
package injector;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import xb.Module;

/**
 * Loads the given modules into the container being started.
 */
public final class LoadDefinitionsAction implements Function0<Unit> {
    public final StartContext context;
    public final List<Module> modules;

    public LoadDefinitionsAction(StartContext context, List<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    public Unit invoke() {
        context.koin.loadModules(modules);
        return Unit.INSTANCE;
    }
}
