/*
 * Supplies the BrowserController binding by handing back the instance stored in
 * AppModules.browserController, so the registry never constructs one itself; ControllerBindings
 * registers it as a single.
 */
package app.di;

import ac.Scope;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;
import com.mivario.mobile.framework.ui.browsers.BrowserController;

public final class BrowserControllerProvider extends Lambda implements BinaryFunction {
    public static final BrowserControllerProvider INSTANCE = new BrowserControllerProvider();

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        BrowserController browserController = AppModules.browserController;
        // A null field means the controller has not been assigned yet; the Kotlin intrinsic then
        // throws, so the following throw null is never reached.
        if (browserController != null) {
            return browserController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("browserController");
        throw null;
    }

    public BrowserControllerProvider() {
        super(2);
    }
}
