package app.webview2;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import callbacks.PageCallback;
import core.Unit;
import function.types.UnaryFunction;
import intrinsics.Intrinsics;
import lambdas.Lambda;

/**
 * apply only null-checks the callback, error and handler, then returns Unit. The handler is
 * neither proceeded nor cancelled here.
 */
public final class SslErrorAction extends Lambda implements UnaryFunction {

    public final SslErrorHandler handler;

    public final SslError error;

    @Override
    public Object apply(Object o) {
        Intrinsics.checkParameter((PageCallback)o, "it");
        Intrinsics.checkParameter(this.error, "error");
        Intrinsics.checkParameter(this.handler, "handler");
        return Unit.INSTANCE;
    }

    public SslErrorAction(SslError error, SslErrorHandler handler) {
        super(1);
        this.error = error;
        this.handler = handler;
    }
}
