/*
 * DI definition that builds a ContextDrawableProvider from the Context that LazyFactory.getContext
 * takes from the scope. The parameter holder is ignored, and nothing is null-checked.
 */
package app.di;

import ac.Scope;
import app.drawable.ContextDrawableProvider;
import j8.LazyFactory;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * Drawables by id or name, from the application's resources.
 */
public final class DrawableFactory extends Lambda implements BinaryFunction {
    public static final DrawableFactory INSTANCE = new DrawableFactory();

    public DrawableFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new ContextDrawableProvider(LazyFactory.getContext((Scope) scope));
    }
}
