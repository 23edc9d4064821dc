/*
 * DI definition that returns a new CartRepositoryImpl on each call and ignores both the scope and
 * the parameters. Unlike the other factories here, it does not null-check them.
 */
package app.di;

import app.web.core.CartRepositoryImpl;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The app-wide cart count holder.
 */
public final class CartRepositoryFactory extends Lambda implements BinaryFunction {
    public static final CartRepositoryFactory INSTANCE = new CartRepositoryFactory();

    public CartRepositoryFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new CartRepositoryImpl();
    }
}
