/*
 * Each first-named event goes through its link in the chain, so overriding the last link catches
 * the event whichever name the caller used. Overriding a middle link without calling super cuts
 * the chain: a subclass that overrides onUrlStarted alone stops onPageStarted from ever reaching
 * onUrlHidden. Progress, SSL, HTTP error and auth events have no chain.
 */
package callbacks;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import app.errors.NetworkError;

/**
 * Page events of a section; every method does nothing unless overridden. The callers name some
 * events twice: onUrlStarted and onUrlHidden are page starts, onUrlFinished and onUrlShown page
 * finishes, onPageReady a URL change and onError a network error, so each first name hands on to
 * the second.
 */
public abstract class PageCallback {
    public void onPageStarted(String url) {
        onUrlStarted(url);
    }

    public void onUrlStarted(String url) {
        onUrlHidden(url);
    }

    public void onUrlHidden(String url) {
    }

    public void onPageFinished(String url) {
        onUrlFinished(url);
    }

    public void onUrlFinished(String url) {
        onUrlShown(url);
    }

    public void onUrlShown(String url) {
    }

    public void onUrlChanged(String url) {
        onPageReady(url);
    }

    public void onPageReady(String url) {
    }

    public void onNetworkError(NetworkError error) {
        onError(error);
    }

    public void onError(NetworkError error) {
    }

    public void onProgressChanged(String url, int progress) {
    }

    /**
     * The handler is given but not used here, so a subclass that keeps this default neither
     * proceeds nor cancels.
     */
    public void onReceivedSslError(SslError error, SslErrorHandler handler) {
    }

    public void onReceivedHttpError(WebResourceResponse response) {
    }

    public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
    }
}
