/*
 * One-argument function object that holds an SSL error and its handler; applied to a PageCallback,
 * it checks the callback, the error and the handler for null, in that order, and returns Unit
 * without touching the handler.
 */
package app.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import callbacks.PageCallback;
import kotlin.Unit;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SslErrorAction extends Lambda implements UnaryFunction {

    public final SslErrorHandler handler;

    public final SslError error;

    @Override
    public Object apply(Object o) {
        Intrinsics.checkNotNullParameter((PageCallback)o, "it");
        Intrinsics.checkNotNullParameter(this.error, "error");
        Intrinsics.checkNotNullParameter(this.handler, "handler");
        return Unit.INSTANCE;
    }

    public SslErrorAction(SslError error, SslErrorHandler handler) {
        super(1);
        this.error = error;
        this.handler = handler;
    }
}
