/*
 * Implements InternalBrowser's listener with empty page start and finish handlers. Only
 * onWindowClosed acts, running the Runnable given at construction, which BrowserPage sets to its
 * dismiss.
 */
package app.core;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

/**
 * Closes a browser when its page calls window.close().
 */
public final class WindowCloseListener implements InternalBrowser.BrowserListener {
    public final Runnable close;

    public WindowCloseListener(Runnable close) {
        this.close = close;
    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onWindowClosed() {
        close.run();
    }
}
