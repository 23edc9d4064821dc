/*
 * DI definition that builds an ImageResolver from the scope's Context and the DrawableProvider
 * resolved from the same scope; the parameter holder is unused.
 */
package app.di;

import ac.Scope;
import app.drawable.DrawableProvider;
import j8.LazyFactory;
import kotlin.jvm.internal.Reflection;
import resolver.ImageResolver;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Config images as drawables, local ones by resource name.
 */
public final class ImageResolverFactory extends Lambda implements BinaryFunction {
    public static final ImageResolverFactory INSTANCE = new ImageResolverFactory();

    public ImageResolverFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        // Following argument order, the Context is fetched before the DrawableProvider is
        // resolved.
        return new ImageResolver(LazyFactory.getContext(scope2), (DrawableProvider) scope2.resolve(Reflection.getOrCreateKotlinClass(DrawableProvider.class), null, null));
    }
}
