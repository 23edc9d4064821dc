/*
 * One-argument function object that holds a URL; applied to a PageCallback, it checks that the
 * callback and the URL are non-null and returns Unit without calling the callback.
 */
package app.webview;

import callbacks.PageCallback;
import kotlin.Unit;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenUrlAction extends Lambda implements UnaryFunction {

    public final String url;

    public Object apply(Object o) {
        Intrinsics.checkNotNullParameter((PageCallback)o, "it");
        Intrinsics.checkNotNullParameter(this.url, "url");
        return Unit.INSTANCE;
    }

    public OpenUrlAction(String url, int kind) {
        super(1);
        this.url = url;
    }
}
