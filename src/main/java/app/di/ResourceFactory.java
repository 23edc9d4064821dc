package app.di;

import ac.Scope;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.injection.InjectionRegistryImpl;
import yb.ParamHolder;

public final class ResourceFactory extends Lambda implements BinaryFunction {
    public static final ResourceFactory INSTANCE = new ResourceFactory();

    public ResourceFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Creates the single InjectionRegistry that ResourceLookup queries for each
        // InjectionBucket.
        return new InjectionRegistryImpl();
    }
}
