package webwindow;

import android.webkit.DownloadListener;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import webchrome.CustomWebChromeClient;

/**
 * Hands downloads to the WebChromeDelegate of a view, or of the view that opened a popup.
 */
public final class CustomDownloadListener implements DownloadListener {
    public final CustomizableWebView webView;

    public CustomDownloadListener(CustomizableWebView webView) {
        this.webView = webView;
    }

    public CustomDownloadListener(CustomWebChromeClient client) {
        this(client.getWebView());
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        webView.appDependency.handleDownload(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
