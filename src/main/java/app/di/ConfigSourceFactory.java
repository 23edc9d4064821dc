/*
 * DI definition that creates a ConfigSourceImpl with no dependencies, after rejecting a null scope
 * or parameter holder.
 */
package app.di;

import ac.Scope;
import app.web.core.ConfigSourceImpl;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class ConfigSourceFactory extends Lambda implements BinaryFunction {
    public static final ConfigSourceFactory INSTANCE = new ConfigSourceFactory();

    public ConfigSourceFactory() {
        // Arity 2 lets the container call apply with the scope and the parameters.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // The check messages name the lambda's receiver and parameter, not these local variables.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // This one instance backs both ConfigSource and ConfigDelegateSetter through the rebuilt
        // definition.
        return new ConfigSourceImpl();
    }
}
