/*
 * Registers Connection as a single whose instance comes from ConnectionFactory, a new
 * ConnectionManager over the scope's context.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import assets.Connection;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import tb.BeanDefinition;
import tb.Kind;
import tb.Options;
import xb.Module;

/**
 * Registers Connection as a single. UrlLoaderFactory resolves it to build UrlLoader, so this
 * module is required.
 */
public final class HistoryBindings extends Lambda implements UnaryFunction {
    /**
     * Shared instance that AppModules passes to LazyFactory.create; the lambda keeps no state, so
     * one copy serves.
     */
    public static final HistoryBindings INSTANCE = new HistoryBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        Options options = module2.createOptions(false, false);
        EmptyList emptyList = EmptyList.INSTANCE;
        // Null qualifier: this is the only Connection definition in these modules, so a lookup by
        // type alone finds it.
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(Connection.class), null, ConnectionFactory.INSTANCE, Kind.Single, emptyList, options, null, null, 384), false, 2);
        return Unit.INSTANCE;
    }

    public HistoryBindings() {
        super(1);
    }
}
