/*
 * One-argument function object that forwards a URL to a PageCallback; the kind passed in decides
 * whether the callback hears of a page start, a page finish, or nothing.
 */
package app.webview;

import callbacks.PageCallback;
import kotlin.Unit;
import function.types.UnaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UrlAction extends Lambda implements UnaryFunction {

    public final int kind;
    public final String url;
    public UrlAction (final String url, int kind) {
        super(1);
        this.kind = kind;
        // Every branch stores the URL the same way; the kind changes behaviour only in apply.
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
        // Kind 0 only checks its arguments, kind 1 calls onUrlStarted, and any other value,
        // negative ones included, calls onUrlFinished; e.g. kind 2 with url u reports u as
        // finished.
        switch (kind) {
            case 0: {
                Intrinsics.checkNotNullParameter((PageCallback)o, "it");
                Intrinsics.checkNotNullParameter(this.url, "url");
                return Unit.INSTANCE;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(o, "it");
                ((PageCallback)o).onUrlStarted(this.url);
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter(o, "it");
                ((PageCallback)o).onUrlFinished(this.url);
                return Unit.INSTANCE;
            }
        }
    }
}
