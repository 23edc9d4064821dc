/*
 * DI definition that creates an InterceptorRegistryImpl with no dependencies, once a null scope or
 * parameter holder has been ruled out; the parameters themselves are not read.
 */
package app.di;

import ac.Scope;
import app.web.core.InterceptorRegistryImpl;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class InterceptorRegistryFactory extends Lambda implements BinaryFunction {
    public static final InterceptorRegistryFactory INSTANCE = new InterceptorRegistryFactory();

    public InterceptorRegistryFactory() {
        // Arity 2 matches apply's scope and parameter holder.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // A failed check throws before any registry exists.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Creates the single InterceptorRegistry that InterceptorChainFactory queries for each
        // InterceptorChain.
        return new InterceptorRegistryImpl();
    }
}
