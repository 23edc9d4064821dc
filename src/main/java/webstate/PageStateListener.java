package webstate;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import app.errors.NetworkError;

/**
 * Page events of one CustomizableWebView; every method does nothing unless overridden.
 */
public interface PageStateListener {
    default void onPageStarted(String url) {
    }

    default void onPageFinished(String url) {
    }

    default void onProgressChanged(String url, int progress) {
    }

    default void onNetworkError(NetworkError error) {
    }

    default void onReceivedHttpError(WebResourceResponse response) {
    }

    default void onReceivedSslError(SslError error, SslErrorHandler handler) {
    }

    default void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
    }
}
