/*
 * A two-argument DI definition that checks its scope and parameter holder for null, then ignores
 * them and returns a fresh JsInterfaceRegistryImpl on each call.
 */
package app.di;

import ac.Scope;
import app.web.core.JsInterfaceRegistryImpl;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class JsInterfaceRegistryFactory extends Lambda implements BinaryFunction {
    /**
     * Holds no state, so this one instance can serve every lookup.
     */
    public static final JsInterfaceRegistryFactory INSTANCE = new JsInterfaceRegistryFactory();

    public JsInterfaceRegistryFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        // A null argument fails here, before any object is built, even though neither value is
        // used afterwards.
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // JsInterfaceRegistry is served by a JsInterfaceRegistryImpl built with no dependencies.
        return new JsInterfaceRegistryImpl();
    }
}
