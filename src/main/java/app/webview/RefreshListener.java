package app.webview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Keeps the section for SwipeRefreshLayout's refresh listener interface.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final WebSection browser;

    public RefreshListener(WebSection browser) {
        this.browser = browser;
    }

    /**
     * The user pulled the page down: the page shown is loaded again.
     */
    @Override
    public void onRefresh() {
        browser.jsBridge.reloadOnly();
    }
}
