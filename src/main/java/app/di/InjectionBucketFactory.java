/*
 * DI definition that returns the bucket at a given index from the scope's InjectionRegistry. The
 * index comes from the first parameter, so callers must pass a number when resolving. The registry
 * is looked up in the scope on each call.
 */
package app.di;

import ac.Scope;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import app.injection.InjectionRegistry;
import yb.ParamHolder;

public final class InjectionBucketFactory extends Lambda implements BinaryFunction {
    public static final InjectionBucketFactory INSTANCE = new InjectionBucketFactory();

    public InjectionBucketFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "<name for destructuring parameter 0>");
        // The first parameter must be a Number. A null fails on unboxing and other types fail the
        // cast. For example, 0 gives getBucket(0).
        int index = ((Number) paramHolder2.getFirst()).intValue();
        // intValue truncates before the lookup: a Double 1.9 gives index 1, and a Long 4294967297
        // keeps its low 32 bits and also gives 1.
        return ((InjectionRegistry) scope2.resolve(Reflection.getOrCreateKotlinClass(InjectionRegistry.class), null, null)).getBucket(index);
    }
}
