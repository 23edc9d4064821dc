/*
 * Registers the service layer as sixteen definitions: fourteen singles and two factories,
 * InterceptorChain and InjectionBucket. Most are a plain register call. ConfigSource is the
 * exception: after registering it, the code rebuilds that definition with ConfigDelegateSetter
 * added to its secondary types, removes the original from its owning registry and registers the
 * rebuilt copy. The result is one ConfigSource definition that also answers lookups for
 * ConfigDelegateSetter, using the same factory and kind.
 */
package app.di;

import kotlin.Unit;
import ac.ScopeRegistry;
import kotlin.collections.EmptyList;
import biometrics.BiometricsManager;
import app.config.UrlLoader;
import app.web.core.CartRepository;
import app.web.core.ConfigDelegateSetter;
import app.web.core.ConfigSource;
import app.web.core.InterceptorChain;
import app.web.core.InterceptorRegistry;
import app.web.core.JsInterfaceRegistry;
import app.web.core.NetworkMonitor;
import app.web.core.WebChromeDelegate;
import login.LoginInfoRepository;
import login.LoginManager;
import app.web.core.ConfigSourceAdapter;
import login.LoginInfoAdapter;
import app.web.core.NetworkMonitorAdapter;
import function.types.BinaryFunction;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import app.injection.InjectionBucket;
import app.injection.InjectionRegistry;
import kotlin.reflect.KClass;
import tb.BeanDefinition;
import tb.Callbacks;
import tb.Kind;
import tb.Options;
import tb.Properties;
import xb.Module;
import qualifier.Qualifier;

public final class ServiceBindings extends Lambda implements UnaryFunction {
    /**
     * Stateless singleton passed to LazyFactory.create in AppModules.
     */
    public static final ServiceBindings INSTANCE = new ServiceBindings();

    @Override
    public Object apply(Object module) {
        Module module2 = (Module) module;
        Intrinsics.checkNotNullParameter(module2, "$receiver");
        ScopeRegistry registry = module2.scopeRegistry;
        Options options = module2.createOptions(false, false);
        // Shared by every plain registration here; the ConfigSource rebuild below copies its
        // secondary types into a new list instead of adding to this list, which every other
        // definition also holds.
        EmptyList emptyList = EmptyList.INSTANCE;
        // UrlLoader is built by UrlLoaderFactory, which resolves Connection, so HistoryBindings
        // must be loaded too.
        ScopeRegistry.register(registry, new BeanDefinition<>(registry, Reflection.getOrCreateKotlinClass(UrlLoader.class), null, UrlLoaderFactory.INSTANCE, Kind.Single, emptyList, options, null, null, 384), false, 2);
        ScopeRegistry registry2 = module2.scopeRegistry;
        Options options2 = module2.createOptions(false, false);
        ScopeRegistry.register(registry2, new BeanDefinition<>(registry2, Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, InterceptorRegistryFactory.INSTANCE, Kind.Single, emptyList, options2, null, null, 384), false, 2);
        ScopeRegistry registry3 = module2.scopeRegistry;
        Options options3 = module2.createOptions(false, false);
        // InterceptorChain is a factory while InterceptorRegistry is a single, so each lookup gets
        // a new chain object but the registry instance is shared.
        ScopeRegistry.register(registry3, new BeanDefinition<>(registry3, Reflection.getOrCreateKotlinClass(InterceptorChain.class), null, InterceptorChainFactory.INSTANCE, Kind.Factory, emptyList, options3, null, null, 384), false, 2);
        ScopeRegistry registry4 = module2.scopeRegistry;
        Options options4 = module2.createOptions(false, false);
        ScopeRegistry.register(registry4, new BeanDefinition<>(registry4, Reflection.getOrCreateKotlinClass(JsInterfaceRegistry.class), null, JsInterfaceRegistryFactory.INSTANCE, Kind.Single, emptyList, options4, null, null, 384), false, 2);
        ScopeRegistry registry5 = module2.scopeRegistry;
        Options options5 = module2.createOptions(false, false);
        ScopeRegistry.register(registry5, new BeanDefinition<>(registry5, Reflection.getOrCreateKotlinClass(InjectionRegistry.class), null, InjectionRegistryFactory.INSTANCE, Kind.Single, emptyList, options5, null, null, 384), false, 2);
        ScopeRegistry registry6 = module2.scopeRegistry;
        Options options6 = module2.createOptions(false, false);
        // InjectionBucket is a factory, paired with the single InjectionRegistry above in the same
        // way as the interceptor pair.
        ScopeRegistry.register(registry6, new BeanDefinition<>(registry6, Reflection.getOrCreateKotlinClass(InjectionBucket.class), null, InjectionBucketFactory.INSTANCE, Kind.Factory, emptyList, options6, null, null, 384), false, 2);
        ScopeRegistry registry7 = module2.scopeRegistry;
        Options options7 = module2.createOptions(false, false);
        ScopeRegistry.register(registry7, new BeanDefinition<>(registry7, Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, LoginInfoRepositoryFactory.INSTANCE, Kind.Single, emptyList, options7, null, null, 384), false, 2);
        ScopeRegistry registry8 = module2.scopeRegistry;
        Options options8 = module2.createOptions(false, false);
        ScopeRegistry.register(registry8, new BeanDefinition<>(registry8, Reflection.getOrCreateKotlinClass(LoginManager.class), null, LoginManagerFactory.INSTANCE, Kind.Single, emptyList, options8, null, null, 384), false, 2);
        ScopeRegistry registry9 = module2.scopeRegistry;
        Options options9 = module2.createOptions(false, false);
        ScopeRegistry.register(registry9, new BeanDefinition<>(registry9, Reflection.getOrCreateKotlinClass(CartRepository.class), null, CartRepositoryFactory.INSTANCE, Kind.Single, emptyList, options9, null, null, 384), false, 2);
        ScopeRegistry registry10 = module2.scopeRegistry;
        Options options10 = module2.createOptions(false, false);
        // BiometricsManagerFactory takes no dependencies and returns a BiometricPromptManager for
        // this type.
        ScopeRegistry.register(registry10, new BeanDefinition<>(registry10, Reflection.getOrCreateKotlinClass(BiometricsManager.class), null, BiometricsManagerFactory.INSTANCE, Kind.Single, emptyList, options10, null, null, 384), false, 2);
        ScopeRegistry registry11 = module2.scopeRegistry;
        Options options11 = module2.createOptions(false, false);
        // Kept in a local because the rebinding steps below read its fields and then remove this
        // exact object from the registry.
        BeanDefinition configSourceDefinition = new BeanDefinition<>(registry11, Reflection.getOrCreateKotlinClass(ConfigSource.class), null, ConfigSourceFactory.INSTANCE, Kind.Single, emptyList, options11, null, null, 384);
        // Registered first with no secondary types; the steps below replace it rather than edit
        // it, copying its fields into a new definition.
        ScopeRegistry.register(registry11, configSourceDefinition, false, 2);
        // Also bind the config source definition to ConfigDelegateSetter: rebuild it with the extra type and replace it
        KClass boundType = Reflection.getOrCreateKotlinClass(ConfigDelegateSetter.class);
        // These checks reproduce Kotlin's receiver and argument null checks and throw if either
        // value is null.
        Intrinsics.checkParameterIsNotNull(configSourceDefinition, "$this$bind");
        Intrinsics.checkParameterIsNotNull(boundType, "clazz");
        Collection secondaryTypes = configSourceDefinition.secondaryTypes;
        Intrinsics.checkNotNullParameter(secondaryTypes, "$this$plus");
        // Capacity is the old count plus one. Here secondaryTypes is the shared empty list, so the
        // new list holds exactly one entry, [ConfigDelegateSetter].
        ArrayList list = new ArrayList<>(secondaryTypes.size() + 1);
        list.addAll(secondaryTypes);
        list.add(boundType);
        // Every other field is copied unchanged, so the rebuilt definition keeps the same
        // registry, primary type ConfigSource, null qualifier, ConfigSourceFactory and
        // Kind.Single.
        ScopeRegistry scopeDefinition = configSourceDefinition.scopeDefinition;
        KClass primaryType = configSourceDefinition.primaryType;
        Qualifier qualifier = configSourceDefinition.qualifier;
        BinaryFunction definition = configSourceDefinition.definition;
        Kind kind = configSourceDefinition.kind;
        Options definitionOptions = configSourceDefinition.options;
        Properties properties = configSourceDefinition.properties;
        Callbacks callbacks = configSourceDefinition.callbacks;
        // The qualifier is not checked because it may be null, and here it is.
        Intrinsics.checkParameterIsNotNull(scopeDefinition, "scopeDefinition");
        Intrinsics.checkParameterIsNotNull(primaryType, "primaryType");
        Intrinsics.checkParameterIsNotNull(definition, "definition");
        Intrinsics.checkParameterIsNotNull(kind, "kind");
        Intrinsics.checkParameterIsNotNull(list, "secondaryTypes");
        Intrinsics.checkParameterIsNotNull(definitionOptions, "options");
        Intrinsics.checkParameterIsNotNull(properties, "properties");
        Intrinsics.checkParameterIsNotNull(callbacks, "callbacks");
        // Nine-argument constructor: unlike the registrations above, it takes properties and
        // callbacks explicitly, copied from the original.
        BeanDefinition boundDefinition = new BeanDefinition<>(scopeDefinition, primaryType, qualifier, definition, kind, list, definitionOptions, properties, callbacks);
        // ownerRegistry is registry11, the registry the original was added to.
        ScopeRegistry ownerRegistry = configSourceDefinition.scopeDefinition;
        Objects.requireNonNull(ownerRegistry);
        Intrinsics.checkParameterIsNotNull(configSourceDefinition, "beanDefinition");
        // Removing the original before registering the copy leaves one ConfigSource definition
        // rather than two with the same primary type and factory.
        ownerRegistry.definitions.remove(configSourceDefinition);
        // Registers the copy in the same registry; resolving either ConfigSource or
        // ConfigDelegateSetter now goes through this definition.
        ScopeRegistry.register(configSourceDefinition.scopeDefinition, boundDefinition, false, 2);
        ScopeRegistry registry12 = module2.scopeRegistry;
        Options options12 = module2.createOptions(false, false);
        // The remaining five registrations are plain singles with no secondary types.
        ScopeRegistry.register(registry12, new BeanDefinition<>(registry12, Reflection.getOrCreateKotlinClass(WebChromeDelegate.class), null, WebChromeDelegateFactory.INSTANCE, Kind.Single, emptyList, options12, null, null, 384), false, 2);
        ScopeRegistry registry13 = module2.scopeRegistry;
        Options options13 = module2.createOptions(false, false);
        // ConfigSourceAdapter is its own definition and is not bound to ConfigSource.
        ScopeRegistry.register(registry13, new BeanDefinition<>(registry13, Reflection.getOrCreateKotlinClass(ConfigSourceAdapter.class), null, ConfigSourceAdapterFactory.INSTANCE, Kind.Single, emptyList, options13, null, null, 384), false, 2);
        ScopeRegistry registry14 = module2.scopeRegistry;
        Options options14 = module2.createOptions(false, false);
        // NetworkMonitor and NetworkMonitorAdapter are separate singles, each built by its own
        // factory.
        ScopeRegistry.register(registry14, new BeanDefinition<>(registry14, Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, NetworkMonitorFactory.INSTANCE, Kind.Single, emptyList, options14, null, null, 384), false, 2);
        ScopeRegistry registry15 = module2.scopeRegistry;
        Options options15 = module2.createOptions(false, false);
        ScopeRegistry.register(registry15, new BeanDefinition<>(registry15, Reflection.getOrCreateKotlinClass(NetworkMonitorAdapter.class), null, NetworkMonitorAdapterFactory.INSTANCE, Kind.Single, emptyList, options15, null, null, 384), false, 2);
        ScopeRegistry registry16 = module2.scopeRegistry;
        Options options16 = module2.createOptions(false, false);
        ScopeRegistry.register(registry16, new BeanDefinition<>(registry16, Reflection.getOrCreateKotlinClass(LoginInfoAdapter.class), null, LoginInfoAdapterFactory.INSTANCE, Kind.Single, emptyList, options16, null, null, 384), false, 2);
        // Unit result; the lambda runs only for its effect on the registry.
        return Unit.INSTANCE;
    }

    public ServiceBindings() {
        // Arity 1, for the module argument.
        super(1);
    }
}
