/*
 * Registers six definitions: ScriptEvaluator, ScriptEventBus and ScriptHost as factories, and
 * DrawableProvider, Logger and ImageResolver as singles. Each register call reads
 * module2.scopeRegistry again and gets its own Options. All of them share the one empty
 * secondary-type list, so no definition here answers to a second type.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import logging.Logger;
import resolver.ImageResolver;
import app.drawable.DrawableProvider;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import tb.BeanDefinition;
import tb.Kind;
import tb.Options;
import xb.Module;

public final class NetworkBindings extends Lambda implements UnaryFunction {
    /**
     * Singleton lambda handed to LazyFactory.create in AppModules.allModules.
     */
    public static final NetworkBindings INSTANCE = new NetworkBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        Options options = module2.createOptions(false, false);
        EmptyList emptyList = EmptyList.INSTANCE;
        // The three script types are factories, so, by the same rule the CoreBindings note
        // describes, each lookup calls its factory anew rather than reusing an instance.
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(ScriptEvaluator.class), null, ScriptEvaluatorFactory.INSTANCE, Kind.Factory, emptyList, options, null, null, 384), false, 2);
        ScopeRegistry registry2 = module2.scopeRegistry;
        Options options2 = module2.createOptions(false, false);
        ScopeRegistry.register(registry2, new BeanDefinition<>(registry2, Reflection.getOrCreateKotlinClass(ScriptEventBus.class), null, ScriptEventBusFactory.INSTANCE, Kind.Factory, emptyList, options2, null, null, 384), false, 2);
        ScopeRegistry registry3 = module2.scopeRegistry;
        Options options3 = module2.createOptions(false, false);
        ScopeRegistry.register(registry3, new BeanDefinition<>(registry3, Reflection.getOrCreateKotlinClass(ScriptHost.class), null, ScriptHostFactory.INSTANCE, Kind.Factory, emptyList, options3, null, null, 384), false, 2);
        ScopeRegistry registry4 = module2.scopeRegistry;
        Options options4 = module2.createOptions(false, false);
        // DrawableProvider, Logger and ImageResolver are singles, so one instance of each is
        // shared by every component that resolves them.
        ScopeRegistry.register(registry4, new BeanDefinition<>(registry4, Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, DrawableFactory.INSTANCE, Kind.Single, emptyList, options4, null, null, 384), false, 2);
        ScopeRegistry registry5 = module2.scopeRegistry;
        Options options5 = module2.createOptions(false, false);
        ScopeRegistry.register(registry5, new BeanDefinition<>(registry5, Reflection.getOrCreateKotlinClass(Logger.class), null, LoggerFactory.INSTANCE, Kind.Single, emptyList, options5, null, null, 384), false, 2);
        // ImageResolver is looked up by the section factory to turn config images into drawables.
        ScopeRegistry registry6 = module2.scopeRegistry;
        Options options6 = module2.createOptions(false, false);
        ScopeRegistry.register(registry6, new BeanDefinition<>(registry6, Reflection.getOrCreateKotlinClass(ImageResolver.class), null, ImageResolverFactory.INSTANCE, Kind.Single, emptyList, options6, null, null, 384), false, 2);
        // Unit result: the lambda exists only to fill the registry.
        return Unit.INSTANCE;
    }

    public NetworkBindings() {
        // Arity 1 matches apply's single module argument.
        super(1);
    }
}
