/*
 * Registers four definitions: InjectionFactory and PageListener as singles, and SectionFactory and
 * JsScriptProvider as factories. The factory lambda behind a type need not share its name, as with
 * InjectionsProvider for InjectionFactory and PageBuilderFactory for SectionFactory.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import app.webview.PageListener;
import jsbridge.JsScriptProvider;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import app.injection.InjectionFactory;
import sections.SectionFactory;
import tb.BeanDefinition;
import tb.Kind;
import tb.Options;
import xb.Module;

public final class StorageBindings extends Lambda implements UnaryFunction {
    public static final StorageBindings INSTANCE = new StorageBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        Options options = module2.createOptions(false, false);
        EmptyList emptyList = EmptyList.INSTANCE;
        // InjectionFactory is a single, so every consumer shares the instance InjectionsProvider
        // builds on first resolve.
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, InjectionsProvider.INSTANCE, Kind.Single, emptyList, options, null, null, 384), false, 2);
        ScopeRegistry registry2 = module2.scopeRegistry;
        Options options2 = module2.createOptions(false, false);
        // SectionFactory is a factory: each lookup runs PageBuilderFactory again and gets a new
        // object.
        ScopeRegistry.register(registry2, new BeanDefinition<>(registry2, Reflection.getOrCreateKotlinClass(SectionFactory.class), null, PageBuilderFactory.INSTANCE, Kind.Factory, emptyList, options2, null, null, 384), false, 2);
        ScopeRegistry registry3 = module2.scopeRegistry;
        Options options3 = module2.createOptions(false, false);
        // JsScriptProvider is likewise rebuilt on each lookup.
        ScopeRegistry.register(registry3, new BeanDefinition<>(registry3, Reflection.getOrCreateKotlinClass(JsScriptProvider.class), null, JsScriptProviderFactory.INSTANCE, Kind.Factory, emptyList, options3, null, null, 384), false, 2);
        ScopeRegistry registry4 = module2.scopeRegistry;
        Options options4 = module2.createOptions(false, false);
        // PageListener is a single, built once by PageListenerFactory.
        ScopeRegistry.register(registry4, new BeanDefinition<>(registry4, Reflection.getOrCreateKotlinClass(PageListener.class), null, PageListenerFactory.INSTANCE, Kind.Single, emptyList, options4, null, null, 384), false, 2);
        // Unit result; registration is the lambda's only effect.
        return Unit.INSTANCE;
    }

    public StorageBindings() {
        // Arity 1, for the module argument.
        super(1);
    }
}
