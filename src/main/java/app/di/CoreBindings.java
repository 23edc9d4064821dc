/*
 * Registers the one core definition, the main screen activity, keyed by AppCompatActivity so
 * lookups ask for the base activity type rather than a concrete screen class.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;
import tb.BeanDefinition;
import tb.Kind;
import tb.Options;
import xb.Module;

/**
 * Registers the main screen's AppCompatActivity as Kind.Factory rather than Kind.Single, so
 * MainNavigatorFactory is asked for the current one on every resolve.
 */
public final class CoreBindings extends Lambda implements UnaryFunction {
    public static final CoreBindings INSTANCE = new CoreBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        // Options come from the module, with both flags false, as in every definition in these
        // modules.
        Options options = module2.createOptions(false, false);
        EmptyList emptyList = EmptyList.INSTANCE;
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, MainNavigatorFactory.INSTANCE, Kind.Factory, emptyList, options, null, null, 384), false, 2);
        // Returns Unit; the work is the register call above.
        return Unit.INSTANCE;
    }

    public CoreBindings() {
        // Arity 1: the lambda takes the module to register into.
        super(1);
    }
}
