/*
 * Zero-argument function object whose behaviour depends on the constructor that built it: for a
 * PageController it returns LazyFactory.forIndex for that page's index, and for an InternalBrowser
 * it tells the browser's listener, if one is set, that the window closed.
 */
package app.webview;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

import kotlin.Unit;
import j8.LazyFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ListenerCallback extends Lambda implements Function0 {
    /**
     * Set to 0 by the PageController constructor and 1 by the InternalBrowser one; invoke casts
     * target according to this value.
     */
    public final int kind;
    public final Object target;
    public ListenerCallback(InternalBrowser target) {
        super(0);
        this.kind = 1;
        this.target = target;
    }

    public Object invoke() {
        switch (kind) {
            case 0: {
                return LazyFactory.forIndex(((PageController) target).index);
            }
            default: {
                final InternalBrowser.BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
                if (listener != null) {
                    listener.onWindowClosed();
                }
                return Unit.INSTANCE;
            }
        }
    }

    public ListenerCallback(PageController target) {
        super(0);
        this.kind = 0;
        this.target = target;
    }
}
