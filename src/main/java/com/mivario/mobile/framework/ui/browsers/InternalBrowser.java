/*
 * Hosts a web page inside a frame that is inflated from a layout holding a progress bar and a web
 * view. attachWebView must run before goBack, getCurrentUrl, handle or onDetachedFromWindow,
 * because only it assigns webView. It can first swap in a caller's view, then wires up the user
 * agent, the close, page-state and URL-override callbacks, and this browser's own injection bucket
 * and interceptor chain, and then loads the URL. While pages load, BrowserPageListener toggles the
 * progress bar and forwards events to the optional BrowserListener. handle runs a result
 * injection's script in the page and passes the returned string on with this browser as the
 * handler.
 */
package com.mivario.mobile.framework.ui.browsers;

import core.WebViewHolder;
import app.injection.InjectionBucket;
import app.injection.InjectionRegistryImpl;
import app.injection.ResultHandler;
import app.injection.ResultInjection;
import app.web.core.InterceptorChain;
import app.web.core.InterceptorChainImpl;
import app.webview.ListenerCallback;
import app.webview.WebRequestHandler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.hudsonsbay.android.R;

import kotlin.jvm.internal.Intrinsics;
import webstate.PageStateListener;

public final class InternalBrowser extends FrameLayout implements ResultHandler {

    /**
     * Created once per browser and handed to the web view in attachWebView, so scripts registered
     * here reach whichever view is attached.
     */
    public final InjectionBucket injectionTome;
    public final InterceptorChain interceptors;

    /**
     * May stay null, in which case page start and finish events only toggle the progress bar.
     */
    public BrowserListener listener;
    public final View progressBar;
    /**
     * Null until attachWebView runs.
     */
    public CustomizableWebView webView;

    public InternalBrowser(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.injectionTome = new InjectionRegistryImpl.InjectionBucketImpl();
        this.interceptors = new InterceptorChainImpl();
        // The layout must contain a view with id pb_progress_bar and one with id webView that is a
        // CustomizableWebView, or attachWebView's cast fails.
        inflate(getContext(), R.layout.separate_activity_browser, this);
        View findViewById = findViewById(R.id.pb_progress_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById<ProgressBar>(R.id.pb_progress_bar)");
        this.progressBar = findViewById;
    }

    public InternalBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.injectionTome = new InjectionRegistryImpl.InjectionBucketImpl();
        this.interceptors = new InterceptorChainImpl();
        inflate(getContext(), R.layout.separate_activity_browser, this);
        View findViewById = findViewById(R.id.pb_progress_bar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById<ProgressBar>(R.id.pb_progress_bar)");
        this.progressBar = findViewById;
    }

    /**
     * A non-null newWebView replaces the layout's web view and must itself be a
     * CustomizableWebView; with null, the view from the layout is reused.
     */
    public final void attachWebView(WebView newWebView, String uriToLoad, String userAgent) {
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        if (newWebView != null) {
            // The old view is removed first and the new one takes over its id, so the lookup below
            // finds exactly the new view and not a stale one.
            removeView(findViewById(R.id.webView));
            addView(newWebView);
            // Both -1 values mean MATCH_PARENT, so the new view fills the frame.
            newWebView.setLayoutParams(new LayoutParams(-1, -1));
            newWebView.setId(R.id.webView);
        }
        View findViewById = findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.webView)");
        this.webView = (CustomizableWebView) findViewById;
        WebSettings settings = this.webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "this.webView.settings");
        // This replaces the whole user agent string, so a prefix or suffix set on the view before
        // this call is lost.
        settings.setUserAgentString(userAgent);
        CustomizableWebView customizableWebView2 = this.webView;
        customizableWebView2.setCustomCloseWindowDelegate(new ListenerCallback(this));
        CustomizableWebView customizableWebView3 = this.webView;
        customizableWebView3.setCustomPageStateListener(new BrowserPageListener(this));
        CustomizableWebView customizableWebView4 = this.webView;
        customizableWebView4.setCustomShouldOverrideUrl(new WebRequestHandler(this));
        CustomizableWebView customizableWebView5 = this.webView;
        customizableWebView5.setInjectionTome(this.injectionTome);
        CustomizableWebView customizableWebView6 = this.webView;
        customizableWebView6.setInterceptors(this.interceptors);
        // Loading happens last, so the first page events already see the listeners, interceptors
        // and injections set above.
        this.webView.loadUrl(uriToLoad);
    }

    /**
     * Returns whether a back step happened; with no history it does nothing and returns false.
     */
    public final boolean goBack() {
        if (!this.webView.canGoBack()) {
            return false;
        }
        this.webView.goBack();
        return true;
    }

    public final String getCurrentUrl() {
        return this.webView.getUrl();
    }

    public final BrowserListener getListener$framework_release() {
        return this.listener;
    }

    @Override // app.injection.ResultHandler
    public void handle(ResultInjection injection) {
        Intrinsics.checkNotNullParameter(injection, "injection");
        // The script runs asynchronously, and its result arrives later on the callback below.
        this.webView.evaluateJavascript(injection.getScript(), new ValueCallback() {
            @Override // android.webkit.ValueCallback
            public void onReceiveValue(Object value) {
                ResultInjection.OutputListener outputListener = new ResultInjection.OutputListener(injection);
                // The WebView delivers the script result as a string, and a null result makes the
                // check on the next line throw.
                String str = (String) value;
                Intrinsics.checkNotNullExpressionValue(str, "it");
                outputListener.invoke(str, InternalBrowser.this);
            }
        });
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.webView.destroy();
    }

    public final void setListener$framework_release(BrowserListener browserListener) {
        this.listener = browserListener;
    }

    /**
     * Shows the progress bar while a page loads and tells the listener when pages start and
     * finish.
     */
    public static final class BrowserPageListener implements PageStateListener {
        /**
         * Reads and writes the browser's progressBar and listener fields directly, so a listener
         * set after attachWebView still receives later events.
         */
        public final InternalBrowser browser;

        public BrowserPageListener(InternalBrowser browser) {
            this.browser = browser;
        }

        @Override
        public void onPageStarted(String url) {
            browser.progressBar.setVisibility(View.VISIBLE);
            if (browser.listener != null) {
                browser.listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(String url) {
            browser.progressBar.setVisibility(View.GONE);
            if (browser.listener != null) {
                browser.listener.onPageFinished(url);
            }
        }
    }

    /**
     * Set through setListener to follow page loads in the host.
     */
    public interface BrowserListener {
        void onPageFinished(String url);

        void onPageStarted(String url);

        void onWindowClosed();
    }
}
