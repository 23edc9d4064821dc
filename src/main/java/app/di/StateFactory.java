package app.di;

import ac.Scope;
import app.web.core.ConfigSourceImpl;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class StateFactory extends Lambda implements BinaryFunction {
    public static final StateFactory INSTANCE = new StateFactory();

    public StateFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // This one instance backs both ConfigSource and ConfigDelegateSetter through the rebuilt
        // definition.
        return new ConfigSourceImpl();
    }
}
