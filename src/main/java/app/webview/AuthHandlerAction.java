/*
 * A one-argument Kotlin function object that holds an HttpAuthHandler; applied to a PageCallback,
 * it checks that the callback and the stored handler are non-null, then returns Unit.
 */
package app.webview;

import android.webkit.HttpAuthHandler;

import callbacks.PageCallback;
import kotlin.Unit;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AuthHandlerAction extends Lambda implements UnaryFunction {

    public final HttpAuthHandler handler;

    public Object apply(Object o) {
        Intrinsics.checkNotNullParameter((PageCallback)o, "it");
        Intrinsics.checkNotNullParameter(this.handler, "handler");
        return Unit.INSTANCE;
    }

    public AuthHandlerAction(HttpAuthHandler handler, String host, String realm) {
        // Arity 1 matches the single callback argument that apply takes.
        super(1);
        this.handler = handler;
    }
}
