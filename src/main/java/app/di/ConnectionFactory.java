/*
 * Builds a fresh ConnectionManager from the Android context held by the resolving scope;
 * HistoryBindings registers this factory as the single definition for Connection.
 */
package app.di;

import ac.Scope;
import assets.ConnectionManager;
import function.types.BinaryFunction;
import j8.LazyFactory;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class ConnectionFactory extends Lambda implements BinaryFunction {
    public static final ConnectionFactory INSTANCE = new ConnectionFactory();

    public ConnectionFactory() {
        // Arity 2 matches apply, which takes the scope and the parameter holder.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        return new ConnectionManager(LazyFactory.getContext(scope2));
    }
}
