/*
 * Runs app startup. onCreate either starts a new Koin container or loads AppModules.allModules
 * into one that is already running. It then calls the onKoinStarted hook and builds a ConfigHolder
 * from the container's UrlLoader, passing it to the request-delegate setter and the login
 * repository. Last, it starts the SDK behind the Analytics facade from resource settings. The
 * fresh-start path installs a KoinContextImpl in GlobalContext under a lock, registers a root
 * scope definition, applies the app declaration to the builder and creates eager instances. Every
 * container lookup uses the root scope, so the Koin step has to come first.
 */
package com.mivario.mobile.framework;

import android.app.Application;

import androidx.annotation.Keep;

import application.InstanceStarter;
import application.KoinApplicationBuilder;

import access.KoinAccess;

import app.config.UrlLoader;

import context.GlobalContext;
import context.KoinContext;
import context.KoinContextImpl;

import app.core.ConfigHolder;

import app.di.AppModules;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import log.LogLevel;

import login.LoginInfoRepository;

import xb.Module;

import qualifier.Qualifier;

import registry.ScopeRegistry;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;

import scope.ScopeDefinition;

import app.webview.WebRequestHandler;

import app.web.core.ConfigSourceAdapter;
import login.LoginInfoAdapter;
import app.web.core.NetworkMonitorAdapter;

import j8.LazyFactory;

import app.web.core.ConfigDelegateSetter;

import app.links.ExternalLinks;

import com.hudsonsbay.android.R;

import core.SdkCore;

import sdk.Analytics;

public class FollowAnalyticsApplication extends Application {
    @Keep
    private static final String Version = "3.3.82";

    /**
     * The companion only forwards getVersion to the static method, so callers that use it as a
     * companion member get the same string.
     */
    public static final Companion Companion = new Companion(null);

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getVersion() {
            return FollowAnalyticsApplication.getVersion();
        }
    }

    public static final String getVersion() {
        return Version;
    }

    @Override
    public void onCreate() {
        // Starts Koin, or loads the app modules into an already running instance.
        GlobalContext globalContext = GlobalContext.INSTANCE;
        KoinContext currentContext = GlobalContext.context;
        // A context counts as started only when it exists and getOrNull gives a Koin instance. If
        // a context is set but holds no instance, this branch is taken and the locked check below
        // throws IllegalStateException.
        if ((currentContext != null ? currentContext.getOrNull() : null) == null) {
            WebRequestHandler appDeclaration = new WebRequestHandler(this);
            KoinContextImpl koinContext = new KoinContextImpl();
            // The check and the assignment happen under one lock on the GlobalContext instance, so
            // two concurrent starts cannot both install a context. The second one throws.
            synchronized (globalContext) {
                if (GlobalContext.context != null) {
                    throw new IllegalStateException("A KoinContext is already started");
                }
                GlobalContext.context = koinContext;
            }
            KoinApplicationBuilder koinBuilder = new KoinApplicationBuilder(null);
            ScopeRegistry scopeRegistry = koinBuilder.koinApp.scopeRegistry;
            Qualifier rootQualifier = ScopeDefinition.ROOT_SCOPE_QUALIFIER;
            ScopeDefinition rootDefinition = new ScopeDefinition(rootQualifier, true, null, 4);
            // The root definition goes into the map under its qualifier's value and is also kept
            // as the registry's root scope definition.
            scopeRegistry.scopeDefinitions.put(rootQualifier.value, rootDefinition);
            scopeRegistry.rootScopeDefinition = rootDefinition;
            KoinContext context = GlobalContext.context;
            if (context == null) {
                throw new IllegalStateException("No Koin Context configured. Please use startKoin or koinApplication DSL. ");
            }
            // The builder is given to the global context before appDeclaration configures it, and
            // eager instances are created only after both steps.
            context.setup(koinBuilder);
            appDeclaration.invoke(koinBuilder);
            // When DEBUG logging is on, instance start is wrapped in an InstanceStarter and timed,
            // and the elapsed milliseconds are logged at info level. Otherwise
            // createEagerInstances is called directly.
            if (koinBuilder.koinApp.logger.isEnabled(LogLevel.DEBUG)) {
                double ms = LazyFactory.measureTimeMillis(new InstanceStarter(koinBuilder));
                koinBuilder.koinApp.logger.info("instances started in " + ms + " ms");
            } else {
                koinBuilder.koinApp.createEagerInstances();
            }
        } else {
            // On the already-running path only the module list is loaded. WebRequestHandler is not
            // applied and no eager instances are created here.
            List<Module> modules = AppModules.allModules;
            Intrinsics.checkParameterIsNotNull(modules, "modules");
            KoinContext context = GlobalContext.context;
            if (context == null) {
                throw new IllegalStateException("No Koin Context configured. Please use startKoin or koinApplication DSL. ");
            }
            context.getKoin().loadModules(modules);
        }
        // The hook runs after the container is ready and before any lookup below.
        onKoinStarted();
        // Each lookup goes through koinOf(this) and the root scope, with a null qualifier and null
        // parameters.
        UrlLoader urlLoader = (UrlLoader) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(UrlLoader.class), null, null);
        ConfigHolder configHolder = new ConfigHolder(urlLoader);
        ConfigDelegateSetter configDelegateSetter = (ConfigDelegateSetter) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(ConfigDelegateSetter.class), null, null);
        configDelegateSetter.setRequestDelegate(configHolder);
        ((LoginInfoRepository) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null)).attachConfig(configHolder);
        ConfigSourceAdapter configSourceAdapter = (ConfigSourceAdapter) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(ConfigSourceAdapter.class), null, null);
        NetworkMonitorAdapter networkMonitorAdapter = (NetworkMonitorAdapter) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(NetworkMonitorAdapter.class), null, null);
        LoginInfoAdapter loginInfoAdapter = (LoginInfoAdapter) KoinAccess.koinOf(this).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(LoginInfoAdapter.class), null, null);
        // The SDK starts after all container wiring and before super.onCreate.
        startSdk();
        super.onCreate();
    }

    /**
     * Starts the marketing SDK with the settings in the app's resources: builds its instance, hands
     * it to the facade and the link helpers, then runs init. A blank API key leaves it off.
     */
    public void startSdk() {
        Analytics.Config config = new Analytics.Config();
        config.apiKey = getString(R.string.sdk_api_key);
        config.scheme = getString(R.string.sdk_api_scheme);
        config.apiHost = getString(R.string.sdk_api_host);
        config.analyticsEnabled = getResources().getBoolean(R.bool.sdk_api_host_prefixed);
        config.heapDumpEnabled = getResources().getBoolean(R.bool.sdk_heap_dumps);
        // If validate returns false, Analytics.sdk and ExternalLinks are left as they were and
        // Analytics.init is never called.
        if (!config.validate()) {
            return;
        }
        SdkCore sdk = new SdkCore(this, config);
        Analytics.sdk = sdk;
        ExternalLinks.setSdk(sdk);
        Analytics.init(this, config);
    }

    /**
     * Empty here. It is called once per onCreate at the point described above, so a subclass can
     * override it to act then.
     */
    public void onKoinStarted() {
    }
}
