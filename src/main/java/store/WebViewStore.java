/*
 * Wraps the host activity and chooses between two ways to show a web page. It passes the WebView,
 * URL and user agent through unchanged, so neither path changes the page itself.
 */
package store;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.core.BrowserPage;
import app.host.HostActivity;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens links outside the section they came from: in a modal browser over the screen, or in the
 * host's full-screen browser. The WebView a page opened for a new window, if any, is shown there.
 */
public final class WebViewStore {
    public final AppCompatActivity host;

    public WebViewStore(AppCompatActivity host) {
        this.host = host;
    }

    public void openInPopup(CustomizableWebView webView, String url, String userAgent) {
        // Shown through the host's support fragment manager under the tag modal_browser.
        new BrowserPage(webView, url, userAgent).show(host.getSupportFragmentManager(), "modal_browser");
    }

    /**
     * Requires the host to be a HostActivity; any other host throws ClassCastException here.
     */
    public void openInWindow(CustomizableWebView webView, String url, String userAgent) {
        ((HostActivity) host).showFullScreenBrowser(webView, url, userAgent);
    }
}
