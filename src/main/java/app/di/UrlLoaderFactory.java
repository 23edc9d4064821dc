/*
 * Builds a new ConfigManager from the scope's context and a Connection resolved from the same
 * scope; the scope and the parameter holder are null-checked first, and the holder is not
 * otherwise used.
 */
package app.di;

import ac.Scope;
import assets.Connection;
import app.config.ConfigManager;
import function.types.BinaryFunction;
import j8.LazyFactory;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class UrlLoaderFactory extends Lambda implements BinaryFunction {
    public static final UrlLoaderFactory INSTANCE = new UrlLoaderFactory();

    public UrlLoaderFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // Java evaluates arguments left to right, so the context is fetched before Connection is
        // resolved, and both come from the scope checked here.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // UrlLoader is backed by ConfigManager. The Connection it needs comes from
        // HistoryBindings; if that module is not loaded, resolution fails.
        return new ConfigManager(LazyFactory.getContext(scope2), (Connection) scope2.resolve(Reflection.getOrCreateKotlinClass(Connection.class), null, null));
    }
}
