/*
 * WebViewClient that logs a warning with each URL a page asks to load, writing null when the
 * request is null, then returns whatever the default client returns.
 */
package app.ui;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging.LogRouter;

public final class UrlLoggingWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        StringBuilder append = new StringBuilder().append("webViewClient: ");
        Uri url = request == null ? null : request.getUrl();
        LogRouter.warn(append.append(url).toString());
        return super.shouldOverrideUrlLoading(view, request);
    }
}
