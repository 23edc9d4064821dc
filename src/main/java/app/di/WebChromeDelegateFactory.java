/*
 * Returns a fresh WebChromeBridge on each call, after null-checking the scope and the parameter
 * holder, neither of which it otherwise reads.
 */
package app.di;

import ac.Scope;
import app.web.core.WebChromeBridge;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class WebChromeDelegateFactory extends Lambda implements BinaryFunction {
    public static final WebChromeDelegateFactory INSTANCE = new WebChromeDelegateFactory();

    public WebChromeDelegateFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // A null argument fails here with its Kotlin parameter name, even though neither value is
        // passed on.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // WebChromeDelegate is served by a WebChromeBridge built with no dependencies.
        return new WebChromeBridge();
    }
}
