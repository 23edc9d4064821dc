/*
 * Routes each WebView callback to the optional hooks in the view's injectionHub, which it reads
 * afresh on every event, so a replaced hook takes effect at the next callback. Page start and page
 * finish run the matching script injection before the page listener hears of them. Errors are
 * passed on only for the main frame. Interception is the one place that loads content itself: when
 * interceptors supply CSS, it fetches the stylesheet with the request's headers and cookies and
 * serves it with the CSS added.
 */
package clients;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.intercept.Interceptor;
import app.errors.NetworkError;
import app.web.core.InterceptorChain;
import kotlin.jvm.functions.Function1;
import webstate.PageStateListener;
import webstate.WebViewState;

/**
 * Feeds the page events of a CustomizableWebView to its state: Start and End injections, the
 * page listener, the URL override and the interceptors.
 */
public final class CustomWebViewClient extends WebViewClient {
    public final CustomizableWebView webView;

    public CustomWebViewClient(CustomizableWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Every hook in the state may be null, which is why each one is checked before use.
        WebViewState state = webView.injectionHub;
        if (state.scriptInjector != null) {
            state.scriptInjector.injectScripts(url, JsInjection.InjectionType.Start);
        }
        if (state.pageStateListener != null) {
            state.pageStateListener.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewState state = webView.injectionHub;
        if (state.scriptInjector != null) {
            state.scriptInjector.injectScripts(url, JsInjection.InjectionType.End);
        }
        if (state.pageStateListener != null) {
            state.pageStateListener.onPageFinished(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Function1<? super WebResourceRequest, Boolean> shouldOverrideUrl = webView.injectionHub.shouldOverrideUrl;
        // With no hook this returns false, so the WebView loads the URL itself; true tells it the
        // app took over.
        return shouldOverrideUrl != null && shouldOverrideUrl.invoke(request);
    }

    /**
     * When interceptors name CSS for this request, the stylesheet is loaded here and returned with
     * that CSS appended; otherwise the WebView loads the request itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The WebView calls this on a background thread, not the main thread, for every request
        // the page makes.
        InterceptorChain chain = webView.injectionHub.interceptors;
        if (chain == null) {
            return null;
        }
        StringBuilder css = new StringBuilder();
        // Interceptors are asked in chain order, and each non-empty answer goes on its own line.
        // For example, the answers "a{}", null and "b{}" give "\na{}\nb{}".
        for (Interceptor interceptor : chain.getInterceptors()) {
            String rules = interceptor.callback.cssToAppend(request);
            if (rules != null && !rules.isEmpty()) {
                css.append('\n').append(rules);
            }
        }
        // No CSS means no interceptor claimed this request, so null leaves the loading to the
        // WebView.
        if (css.length() == 0) {
            return null;
        }
        String url = request.getUrl().toString();
        try {
            URLConnection connection = new URL(url).openConnection();
            // The URLConnection shares neither the WebView's headers nor its cookie store, so both
            // are copied over by hand.
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // If the server answers with an error status, getInputStream throws IOException and
            // the catch below returns null.
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // The whole body is buffered in memory in reads of up to 8192 bytes, and only then
                // is the CSS appended after its last byte.
                for (int read = input.read(buffer); read != -1; read = input.read(buffer)) {
                    body.write(buffer, 0, read);
                }
            }
            body.write(css.toString().getBytes(StandardCharsets.UTF_8));
            // The MIME type is always text/css, whatever type the server declared.
            return new WebResourceResponse("text/css", "UTF-8", new ByteArrayInputStream(body.toByteArray()));
        } catch (IOException e) {
            // The WebView then loads the stylesheet unchanged.
            return null;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        PageStateListener listener = webView.injectionHub.pageStateListener;
        // Only main-frame failures reach the listener, so a failing image or script is ignored.
        if (listener != null && request.isForMainFrame()) {
            int code = error.getErrorCode();
            // For example, ERROR_HOST_LOOKUP becomes NO_NETWORK, while ERROR_BAD_URL or
            // ERROR_FAILED_SSL_HANDSHAKE becomes OTHER.
            boolean noNetwork = code == ERROR_HOST_LOOKUP || code == ERROR_CONNECT || code == ERROR_TIMEOUT;
            listener.onNetworkError(noNetwork ? NetworkError.NO_NETWORK : NetworkError.OTHER);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        PageStateListener listener = webView.injectionHub.pageStateListener;
        // The same main-frame rule as in onReceivedError applies, so a 404 on a subresource is not
        // reported.
        if (listener != null && request.isForMainFrame()) {
            listener.onReceivedHttpError(errorResponse);
        }
    }

    /**
     * The listener is told, then the request is cancelled as the WebView does by default.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PageStateListener listener = webView.injectionHub.pageStateListener;
        if (listener != null) {
            listener.onReceivedSslError(error, handler);
        }
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        PageStateListener listener = webView.injectionHub.pageStateListener;
        if (listener != null) {
            listener.onReceivedHttpAuthRequest(handler, host, realm);
        }
        // The default implementation cancels the auth request after the listener has seen the
        // handler.
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
}
