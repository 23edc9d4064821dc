package app.webview2;

import callbacks.PageCallback;
import core.Unit;
import function.types.UnaryFunction;
import intrinsics.Intrinsics;
import lambdas.Lambda;

/**
 * kind 0 only null-checks. 1 reports that the URL started. Any other value reports that it
 * finished.
 */
public final class UrlAction extends Lambda implements UnaryFunction {

    public final int kind;
    public final String url;
    public UrlAction (final String url, int kind) {
        super(1);
        this.kind = kind;
        // Every branch assigns url, because a final field needs a value on all paths.
        switch (kind) {
            default: {
                this.url = url;
                break;
            }
            case 1: {
                this.url = url;
                break;
            }
            case 2: {
                this.url = url;
                break;
            }
        }
    }

    public Object apply(final Object o) {
        switch (kind) {
            case 0: {
                Intrinsics.checkParameter((PageCallback)o, "it");
                Intrinsics.checkParameter(this.url, "url");
                return Unit.INSTANCE;
            }
            case 1: {
                Intrinsics.checkParameter(o, "it");
                ((PageCallback)o).onUrlStarted(this.url);
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkParameter(o, "it");
                ((PageCallback)o).onUrlFinished(this.url);
                return Unit.INSTANCE;
            }
        }
    }
}
