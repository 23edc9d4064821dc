/*
 * Packs five unrelated callbacks into one Function1, with the behaviour chosen by which
 * constructor ran. Each constructor stores its argument in payload and fixes kind, and invoke
 * casts payload and input back to the types that kind expects, so a mismatched input throws
 * ClassCastException. Kinds 0 and 1 act on a page callback, 2 on the DI start context, 3 on a web
 * request and 4 on a config listener. Every branch returns Unit except kind 3, which returns a
 * boxed Boolean.
 */
package app.webview;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.mivario.mobile.framework.FollowAnalyticsApplication;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config2.Config;
import app.di.AppModules;
import app.links.ExternalLinks;
import app.errors.NetworkError;
import app.web.core.ConfigListener;
import callbacks.PageCallback;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import j8.LazyFactory;
import kotlin.jvm.functions.Function1;
import injector.CreateContextAction;
import injector.LoadDefinitionsAction;
import injector.StartContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import log.LogLevel;
import logging.LogRouter;
import xb.Module;
import providers.AndroidModule;
import providers.AppModule;
import scopes.ModuleState;

/**
 * kind is fixed by the constructor. 0 is an error response, 1 reports a network error, 2 starts
 * DI, 3 decides URL overriding and 4 passes on a config change.
 */
public final class WebRequestHandler extends Lambda implements Function1 {
    /**
     * Only the constructors set this, to 0 through 4. invoke sends 4 to its default branch.
     */
    public final int kind;
    /**
     * Typed Object because each kind stores a different argument: a response, an error, the
     * application, a browser or a config.
     */
    public final Object payload;
    public WebRequestHandler(WebResourceResponse response) {
        super(1);
        this.kind = 0;
        this.payload = response;
    }

    public Object invoke(Object input) {
        // Used only in kind 2, to total definitions for the log line.
        int count = 0;
        switch (this.kind) {
            case 0:
                // Only null-checks the callback and the stored response; the response is not
                // passed to the callback.
                PageCallback it = (PageCallback) input;
                Intrinsics.checkNotNullParameter(it, "it");
                Intrinsics.checkNotNullParameter((WebResourceResponse) this.payload, "errorResponse");
                return Unit.INSTANCE;
            case 1:
                it = (PageCallback) input;
                Intrinsics.checkNotNullParameter(it, "it");
                // Hands the stored error to the callback's onError.
                it.onError((NetworkError) this.payload);
                return Unit.INSTANCE;
            case 2:
                StartContext receiver = (StartContext) input;
                Intrinsics.checkNotNullParameter(receiver, "$receiver");
                // The application is the Android context given to both the Android module and the
                // app module below.
                FollowAnalyticsApplication androidContext = (FollowAnalyticsApplication) this.payload;
                Intrinsics.checkNotNullParameter(androidContext, "androidContext");
                if (receiver.koin.logger.isEnabled(LogLevel.INFO)) {
                    receiver.koin.logger.info("[init] declare Android Context");
                }

                // The Android context module and the app module are loaded before the shared
                // module list.
                receiver.koin.loadModules(CollectionsKt.listOf(LazyFactory.buildModule(false, false, new AndroidModule(androidContext), 3)));
                receiver.koin.loadModules(CollectionsKt.listOf(LazyFactory.buildModule(false, false, new AppModule(androidContext), 3)));
                List<Module> modules = AppModules.allModules;
                Intrinsics.checkNotNullParameter(modules, "modules");
                double elapsedTime;
                // With INFO on, loading is timed and definitions are counted across module states.
                // Otherwise modules load directly. Both paths must load the same list.
                if (receiver.koin.logger.isEnabled(LogLevel.INFO)) {
                    // The definitions are loaded inside the timed action, and elapsedTime is the
                    // milliseconds measureMillis reports.
                    elapsedTime = LazyFactory.measureMillis(new LoadDefinitionsAction(receiver, modules));
                    // The registry's instances map is read as a HashMap whose values are
                    // ModuleState objects, each holding its definitions.
                    Iterable states = ((HashMap) receiver.koin.registry.instances).values();
                    // Presized to the number of states when the values form a collection, else to
                    // 10.
                    ArrayList<Integer> sizes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(states, 10));
                    for (ModuleState state : (Iterable<ModuleState>) states) {
                        sizes.add(state.definitions.size());
                    }

                    // For example, states with 4, 0 and 7 definitions sum to 11, logged as "loaded
                    // 11 definitions - " plus the time.
                    for (Number size : sizes) {
                        count += size.intValue();
                    }

                    receiver.koin.logger.info("loaded " + count + " definitions - " + elapsedTime + " ms");
                } else {
                    receiver.koin.loadModules(modules);
                }

                // Eager instances are created on both paths. Only the INFO path times it.
                if (receiver.koin.logger.isEnabled(LogLevel.INFO)) {
                    elapsedTime = LazyFactory.measureMillis(new CreateContextAction(receiver));
                    receiver.koin.logger.info("create context - " + elapsedTime + " ms");
                } else {
                    // Same eager creation as the timed path, with no log line.
                    receiver.koin.registry.createEagerInstances();
                }

                return Unit.INSTANCE;
            case 3:
                // Returns true once the URL is handed to an external app or an intent handler, and
                // false otherwise.
                WebResourceRequest request = (WebResourceRequest) input;
                Intrinsics.checkNotNullParameter(request, "request");
                LogRouter.info("shouldOverride " + request.getUrl());
                // The URL string is read again from the request for each later use rather than
                // reusing this one.
                String url = request.getUrl().toString();
                Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
                boolean handled = false;
                // The external scheme is tested first, so a URL that also counts as an intent URL
                // goes to openUri.
                if (ExternalLinks.startsWithExternalScheme(url)) {
                    LogRouter.info("shouldOverride openInExternalApp " + request.getUrl());
                    // The browser's context is the one used to open the external app.
                    Context context = ((InternalBrowser) this.payload).getContext();
                    String externalUrl = request.getUrl().toString();
                    Intrinsics.checkNotNullExpressionValue(externalUrl, "request.url.toString()");
                    ExternalLinks.openUri(context, externalUrl);
                    handled = true;
                } else {
                    String intentUrl = request.getUrl().toString();
                    Intrinsics.checkNotNullExpressionValue(intentUrl, "request.url.toString()");
                    if (ExternalLinks.isIntentUrl(intentUrl)) {
                        InternalBrowser browser = (InternalBrowser) this.payload;
                        Context context = browser.getContext();
                        CustomizableWebView webView = browser.webView;
                        // webView must be initialized before an intent URL arrives, or this
                        // throws.
                        if (webView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }

                        String targetUrl = request.getUrl().toString();
                        Intrinsics.checkNotNullExpressionValue(targetUrl, "request.url.toString()");
                        ExternalLinks.openIntentUrl(context, webView, targetUrl);
                        handled = true;
                    }
                }

                // Autoboxed to Boolean because invoke returns Object.
                return handled;
            default:
                // Catches kind 4; the input must be a ConfigListener.
                ConfigListener listener = (ConfigListener) input;
                Intrinsics.checkNotNullParameter(listener, "it");
                // Each listener gets the same stored Config.
                listener.onChanged((Config) this.payload);
                return Unit.INSTANCE;
        }
    }

    public WebRequestHandler(NetworkError error) {
        super(1);
        this.kind = 1;
        this.payload = error;
    }

    public WebRequestHandler(FollowAnalyticsApplication application) {
        super(1);
        this.kind = 2;
        this.payload = application;
    }

    /**
     * The browser's webView must be set before an intent URL reaches kind 3, or that branch
     * throws.
     */
    public WebRequestHandler(InternalBrowser browser) {
        super(1);
        this.kind = 3;
        this.payload = browser;
    }

    public WebRequestHandler(Config config) {
        super(1);
        this.kind = 4;
        this.payload = config;
    }
}
