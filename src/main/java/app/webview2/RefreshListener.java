package app.webview2;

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
     * The user pulled the page down: the section loads its current URL again.
     */
    @Override
    public void onRefresh() {
        browser.reload();
    }
}
