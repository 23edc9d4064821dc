package app.di;

import kotlin.jvm.internal.Intrinsics;
import host.HostContext;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The host activity that is current; throws while none has set itself as AppModules.mainNavigator.
 */
public final class HostContextFactory extends Lambda implements BinaryFunction {
    public static final HostContextFactory INSTANCE = new HostContextFactory();

    public HostContextFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        HostContext hostContext = AppModules.mainNavigator;
        if (hostContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainNavigator");
        }
        return hostContext;
    }
}
