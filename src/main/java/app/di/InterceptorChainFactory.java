/*
 * DI definition that returns the interceptor chain at a given index from the scope's
 * InterceptorRegistry, which is looked up in the scope on each call. Callers supply the index as
 * the first parameter when resolving.
 */
package app.di;

import ac.Scope;
import app.web.core.InterceptorRegistry;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class InterceptorChainFactory extends Lambda implements BinaryFunction {
    public static final InterceptorChainFactory INSTANCE = new InterceptorChainFactory();

    public InterceptorChainFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "<name for destructuring parameter 0>");
        // The first parameter must be a Number. A null fails on unboxing and other types fail the
        // cast. For example, 2 gives getChain(2).
        int index = ((Number) paramHolder2.getFirst()).intValue();
        // The index reaches getChain after intValue, so a Double 2.7 asks for chain 2, and so does
        // a Long 4294967298.
        return ((InterceptorRegistry) scope2.resolve(Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, null)).getChain(index);
    }
}
