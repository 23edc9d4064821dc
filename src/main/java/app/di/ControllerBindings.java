/*
 * Registers three definitions into the module's scope registry when the module lambda runs:
 * Metrics and WebViewStore as factories, and BrowserController as a single backed by the
 * statically assigned controller. Each registration builds its own Options and reuses one empty
 * secondary-type list.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import tb.BeanDefinition;
import tb.Kind;
import tb.Options;
import xb.Module;
import com.mivario.mobile.framework.ui.browsers.BrowserController;
import store.WebViewStore;

public final class ControllerBindings extends Lambda implements UnaryFunction {
    public static final ControllerBindings INSTANCE = new ControllerBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        Options options = module2.createOptions(false, false);
        // Shared empty list of secondary types, so none of these definitions answers to a second
        // type.
        EmptyList emptyList = EmptyList.INSTANCE;
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(Metrics.class), null, MetricsFactory.INSTANCE, Kind.Factory, emptyList, options, null, null, 384), false, 2);
        ScopeRegistry registry2 = module2.scopeRegistry;
        Options options2 = module2.createOptions(false, false);
        // A single because BrowserControllerProvider only returns AppModules.browserController;
        // that field must be set before this type is resolved.
        ScopeRegistry.register(registry2, new BeanDefinition<>(registry2, Reflection.getOrCreateKotlinClass(BrowserController.class), null, BrowserControllerProvider.INSTANCE, Kind.Single, emptyList, options2, null, null, 384), false, 2);
        // WebViewStore is looked up by the web sections; one per lookup, for the current host.
        ScopeRegistry registry3 = module2.scopeRegistry;
        Options options3 = module2.createOptions(false, false);
        ScopeRegistry.register(registry3, new BeanDefinition<>(registry3, Reflection.getOrCreateKotlinClass(WebViewStore.class), null, WebViewStoreFactory.INSTANCE, Kind.Factory, emptyList, options3, null, null, 384), false, 2);
        // Unit is returned because the lambda runs only for its effect on the registry.
        return Unit.INSTANCE;
    }

    public ControllerBindings() {
        super(1);
    }
}
