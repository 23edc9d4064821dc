/*
 * DI definition that creates an InjectionRegistryImpl with no dependencies, after rejecting a null
 * scope or parameter holder; the parameters themselves are not read.
 */
package app.di;

import ac.Scope;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.injection.InjectionRegistryImpl;
import yb.ParamHolder;

public final class InjectionRegistryFactory extends Lambda implements BinaryFunction {
    public static final InjectionRegistryFactory INSTANCE = new InjectionRegistryFactory();

    public InjectionRegistryFactory() {
        // Arity 2 matches apply's two arguments, the scope and the parameter holder.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // A failed check throws before any registry is built.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Creates the single InjectionRegistry that InjectionBucketFactory queries for each
        // InjectionBucket.
        return new InjectionRegistryImpl();
    }
}
