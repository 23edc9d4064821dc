/*
 * Builds a new NetworkMonitorAdapter around the NetworkMonitor the scope resolves, after
 * null-checking the scope and the parameter holder, which it otherwise ignores.
 */
package app.di;

import ac.Scope;
import app.web.core.NetworkMonitor;
import app.web.core.NetworkMonitorAdapter;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class NetworkMonitorAdapterFactory extends Lambda implements BinaryFunction {
    /**
     * No fields, so the one shared instance can serve every call.
     */
    public static final NetworkMonitorAdapterFactory INSTANCE = new NetworkMonitorAdapterFactory();

    public NetworkMonitorAdapterFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // The checks come before the lookup, so a null argument fails with its parameter name
        // rather than inside resolve.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Resolves the NetworkMonitor single, so the adapter and any direct user share one
        // NetworkMonitorImpl instance.
        return new NetworkMonitorAdapter((NetworkMonitor) scope2.resolve(Reflection.getOrCreateKotlinClass(NetworkMonitor.class), null, null));
    }
}
