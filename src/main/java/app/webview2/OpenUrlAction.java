package app.webview2;

import callbacks.PageCallback;
import core.Unit;
import function.types.UnaryFunction;
import intrinsics.Intrinsics;
import lambdas.Lambda;

public final class OpenUrlAction extends Lambda implements UnaryFunction {

    public final String url;

    public Object apply(Object o) {
        Intrinsics.checkParameter((PageCallback)o, "it");
        Intrinsics.checkParameter(this.url, "url");
        return Unit.INSTANCE;
    }

    /**
     * kind is ignored. apply only null-checks the callback and url, then returns Unit.
     */
    public OpenUrlAction(String url, int kind) {
        super(1);
        this.url = url;
    }
}
