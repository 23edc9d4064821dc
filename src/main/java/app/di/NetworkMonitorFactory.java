/*
 * Builds a new NetworkMonitorImpl from the Android context that LazyFactory.getContext takes from
 * the scope; the scope and the parameter holder are null-checked first, and the holder is never
 * read.
 */
package app.di;

import ac.Scope;
import app.web.core.NetworkMonitorImpl;
import function.types.BinaryFunction;
import j8.LazyFactory;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class NetworkMonitorFactory extends Lambda implements BinaryFunction {
    public static final NetworkMonitorFactory INSTANCE = new NetworkMonitorFactory();

    public NetworkMonitorFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // Checking first means a null scope fails here, not inside the context lookup.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Depends only on the scope's context from LazyFactory.getContext, and is cached as the
        // NetworkMonitor single.
        return new NetworkMonitorImpl(LazyFactory.getContext(scope2));
    }
}
