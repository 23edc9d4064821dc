package app.webview2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Keeps the section for SwipeRefreshLayout's refresh listener interface.
 */
public final class RefreshListener implements SwipeRefreshLayout.h_2 {

    public final WebSection browser;

    public RefreshListener(WebSection browser) {
        this.browser = browser;
    }
}
