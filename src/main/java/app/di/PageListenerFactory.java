/*
 * Builds a new CssInterceptor on each call, around the InterceptorRegistry that the scope
 * resolves.
 */
package app.di;

import ac.Scope;
import app.web.core.InterceptorRegistry;
import app.webview.CssInterceptor;
import kotlin.jvm.internal.Reflection;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The page listener that turns the config's CSS rules and hidden selectors into interceptors.
 */
public final class PageListenerFactory extends Lambda implements BinaryFunction {
    public static final PageListenerFactory INSTANCE = new PageListenerFactory();

    public PageListenerFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        // The parameter holder is ignored, and the scope is cast and used with no null check,
        // unlike the factories that call checkNotNullParameter.
        return new CssInterceptor((InterceptorRegistry) ((Scope) scope).resolve(Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, null));
    }
}
