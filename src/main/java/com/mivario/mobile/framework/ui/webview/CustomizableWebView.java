/*
 * Provides a WebView subclass whose constructors turn on JavaScript, DOM storage, third-party
 * cookies, geolocation and multiple windows, and install a client, chrome client and download
 * listener that each hold this view. The page-state listener, URL-override and new-window hooks,
 * the injection bucket, the interceptors and the script injector are not fields of the view
 * itself. They live in a WebViewState kept in injectionHub, which is built around an
 * InjectionCallback that evaluates scripts on this view and returns results through
 * EvaluationCallback. setInjectionTome must be called before runContinuousInjections can do
 * anything, because it creates the ScriptInjector. Touch and overscroll handling switch a parent
 * SwipeRefreshLayout on and off.
 */
package com.mivario.mobile.framework.ui.webview;

import webstate.PageStateListener;
import webstate.WebViewState;

import kotlin.Unit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivario.mobile.framework.js.injections.JsInjection;

import app.core.ScriptInjector;
import core.WebViewHolder;
import app.injection.InjectionBucket;
import app.injection.InjectionRegistryImpl;
import app.injection.ResultHandler;
import app.injection.ResultInjection;
import app.web.core.InterceptorChain;
import app.web.core.InterceptorChainImpl;
import app.web.core.WebChromeDelegate;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import web.view.CustomViewListener;
import delegates.JsDialogDelegate;

import kotlin.jvm.internal.Reflection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import location.LocationDelegate;

import kotlin.jvm.internal.Intrinsics;

import jsbridge.JsInterface;

import webwindow.CustomDownloadListener;
import webchrome.CustomWebChromeClient;
import clients.CustomWebViewClient;

import injector.KoinAware;

import kotlin.text.StringsKt;

public final class CustomizableWebView extends WebView implements KoinAware {

    public boolean allowPullToRefresh;
    public CustomViewListener customViewDelegate;
    /**
     * A default instance that setJsDialogDelegate replaces.
     */
    public JsDialogDelegate jsDialogDelegate = new JsDialogDelegate();
    public LocationDelegate locationDelegate;
    /**
     * The InjectionCallback is an inner instance bound to this view, so every script the hub
     * evaluates runs in this WebView.
     */
    public final WebViewState injectionHub = new WebViewState(new InjectionCallback());
    public Function0<Unit> closeWindowDelegate;
    /**
     * getJsInterfaces returns this list itself, not a copy, so callers add their interfaces to it
     * directly.
     */
    public final List<JsInterface> jsInterfaces = new ArrayList<>();
    public CustomizableWebView secondaryView;
    /**
     * Resolved once from the Koin root scope while the object is being built, before the
     * constructor body runs.
     */
    public final WebChromeDelegate appDependency = (WebChromeDelegate) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(WebChromeDelegate.class), null, null);

    public CustomizableWebView(Context context) {
        super(context);
        configureSettings();
        setWebViewClient(new CustomWebViewClient(this));
        setWebChromeClient(new CustomWebChromeClient(this));
        setDownloadListener(new CustomDownloadListener(this));
    }

    public CustomizableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        configureSettings();
        setWebViewClient(new CustomWebViewClient(this));
        setWebChromeClient(new CustomWebChromeClient(this));
        setDownloadListener(new CustomDownloadListener(this));
    }

    public final void configureSettings() {
        CookieManager instance = CookieManager.getInstance();
        // Third-party cookies are enabled for this WebView instance only, through the shared
        // CookieManager.
        instance.setAcceptThirdPartyCookies(this, true);
        // Together with JavaScriptCanOpenWindowsAutomatically below, this lets window.open reach
        // the chrome client as a new-window request instead of loading in place.
        getSettings().setSupportMultipleWindows(true);
        WebSettings settings = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "settings");
        settings.setJavaScriptEnabled(true);
        WebSettings settings2 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings2, "settings");
        settings2.setDomStorageEnabled(true);
        WebSettings settings3 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings3, "settings");
        settings3.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings settings4 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings4, "settings");
        settings4.setLoadWithOverviewMode(true);
        WebSettings settings5 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings5, "settings");
        settings5.setUseWideViewPort(true);
        getSettings().setGeolocationEnabled(true);
        WebSettings settings6 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings6, "settings");
        WebSettings settings7 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings7, "settings");
        // For example, "Mozilla/5.0 (Linux; Android 10; wv) AppleWebKit/537.36" becomes
        // "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36"; the match is case-sensitive and
        // removes every occurrence.
        String userAgentString = settings7.getUserAgentString();
        Intrinsics.checkNotNullExpressionValue(userAgentString, "settings.userAgentString");
        // Drop the WebView marker from the default user agent
        settings6.setUserAgentString(StringsKt.replace(userAgentString, "; wv", "", false));
    }

    public final void runContinuousInjections() {
        WebViewState webViewState;
        ScriptInjector scriptInjector;
        // The hub's callback belongs to this view, so its page URL is this view's URL
        String url = getUrl();
        // Does nothing when no page has been loaded yet (url is null) or when setInjectionTome has
        // not yet created a ScriptInjector.
        if (!(url == null || (scriptInjector = (webViewState = injectionHub).scriptInjector) == null)) {
            scriptInjector.injectScripts(url, JsInjection.InjectionType.Continuous);
        }
    }

    public final boolean getAllowPullToRefresh() {
        return this.allowPullToRefresh;
    }

    /**
     * Without a bucket on the hub, this returns a new empty bucket on each call, and that bucket
     * is not stored on the hub.
     */
    public final InjectionBucket getInjectionTome() {
        WebViewState webViewState = this.injectionHub;
        InjectionBucket injectionBucket2 = webViewState.injectionTome;
        return injectionBucket2 == null ? new InjectionRegistryImpl.InjectionBucketImpl() : injectionBucket2;
    }

    /**
     * Like getInjectionTome, this falls back to a new, empty chain that is not stored when none
     * has been set.
     */
    public final InterceptorChain getInterceptors() {
        WebViewState webViewState = this.injectionHub;
        InterceptorChain interceptorChain2 = webViewState.interceptors;
        return interceptorChain2 == null ? new InterceptorChainImpl() : interceptorChain2;
    }

    public final List<JsInterface> getJsInterfaces() {
        return this.jsInterfaces;
    }


    public final boolean getSupportsOpeningNewWindows() {
        return getSettings().supportMultipleWindows();
    }

    @Override // android.view.View
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        ViewParent parent;
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY is true when vertical scrolling hits the top or bottom edge, and only then,
        // with pull-to-refresh allowed, is the parent refresh layout turned back on.
        if (clampedY && this.allowPullToRefresh && (parent = getParent()) != null && (parent instanceof SwipeRefreshLayout)) {
            ((SwipeRefreshLayout) parent).setEnabled(true);
        }
    }

    @Override // android.webkit.WebView, android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // The result of super is ignored and true is always returned, so this view consumes every
        // touch event it receives.
        super.onTouchEvent(event);
        Integer valueOf = event != null ? Integer.valueOf(event.getActionMasked()) : null;
        // Action 0 is ACTION_DOWN, so each new touch first disables a parent SwipeRefreshLayout,
        // letting the page scroll until onOverScrolled enables it again at an edge.
        if (valueOf != null && valueOf.intValue() == 0) {
            ViewParent parent = getParent();
            if (parent != null && (parent instanceof SwipeRefreshLayout)) {
                ((SwipeRefreshLayout) parent).setEnabled(false);
            }
        }
        return true;
    }

    public final void setAllowPullToRefresh(boolean allowPullToRefresh) {
        this.allowPullToRefresh = allowPullToRefresh;
    }

    public final void setCustomCloseWindowDelegate(Function0<Unit> closeWindowDelegate) {
        this.closeWindowDelegate = closeWindowDelegate;
    }

    public final void setCustomNewWindowListener(Function2<? super String, ? super CustomizableWebView, Unit> newWindowListener) {
        this.injectionHub.newWindowListener = newWindowListener;
    }

    public final void setCustomPageStateListener(PageStateListener pageStateListener) {
        this.injectionHub.pageStateListener = pageStateListener;
    }

    public final void setCustomShouldOverrideUrl(Function1<? super WebResourceRequest, Boolean> shouldOverrideUrl) {
        this.injectionHub.shouldOverrideUrl = shouldOverrideUrl;
    }

    public final void setCustomViewDelegate(CustomViewListener customViewListener) {
        this.customViewDelegate = customViewListener;
    }

    /**
     * Replaces the hub's bucket and builds a new ScriptInjector for it whose WebViewHolder wraps
     * the same hub, so later injections use this bucket.
     */
    public final void setInjectionTome(InjectionBucket tome) {
        Intrinsics.checkNotNullParameter(tome, "tome");
        WebViewState webViewState = this.injectionHub;
        Objects.requireNonNull(webViewState);
        webViewState.injectionTome = tome;
        ScriptInjector scriptInjector = new ScriptInjector(tome);
        scriptInjector.webViewHolder = new WebViewHolder(webViewState);
        webViewState.scriptInjector = scriptInjector;
    }

    public final void setInterceptors(InterceptorChain interceptorTome) {
        Intrinsics.checkNotNullParameter(interceptorTome, "interceptorTome");
        this.injectionHub.interceptors = interceptorTome;
    }

    public final void setJsDialogDelegate(JsDialogDelegate delegate) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.jsDialogDelegate = delegate;
    }

    public final void setLocationDelegate(LocationDelegate delegate) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.locationDelegate = delegate;
    }

    public final void setSupportsOpeningNewWindows(boolean enabled) {
        getSettings().setSupportMultipleWindows(enabled);
    }

    /**
     * Each call adds another prefix in front; for example, "App/1" with "Mozilla/5.0 ..." gives
     * "App/1 Mozilla/5.0 ...".
     */
    public final void setUserAgentPrefix(String prefix) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        WebSettings settings = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "settings");
        WebSettings settings2 = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings2, "settings");
        settings.setUserAgentString(prefix + " " + settings2.getUserAgentString());
    }

    /**
     * Each call adds another suffix at the end, separated by one space.
     */
    public final void setUserAgentSuffix(String suffix) {
        Intrinsics.checkNotNullParameter(suffix, "suffix");
        WebSettings settings = getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "settings");
        settings.setUserAgentString(settings.getUserAgentString() + " " + suffix);
    }

    /**
     * Connects the shared WebViewState to this view: both paths run JavaScript here, and both
     * receive the result through EvaluationCallback.
     */
    public final class InjectionCallback implements WebViewState.InjectionListener, ResultHandler {
        public InjectionCallback() {
        }

        @Override // app.injection.ResultHandler
        public void handle(ResultInjection injection) {
            Intrinsics.checkNotNullParameter(injection, "injection");
            // The OutputListener receives the script's string result, and this callback as the
            // handler.
            CustomizableWebView.this.evaluateJavascript(injection.getScript(), new EvaluationCallback<>(this, new ResultInjection.OutputListener(injection)));
        }

        @Override // webstate.WebViewState.InjectionListener
        public void evaluate(String script, Function2<? super String, ? super ResultHandler, Unit> resultHandler) {
            // The caller's resultHandler gets the raw string result and this callback as its
            // ResultHandler.
            CustomizableWebView.this.evaluateJavascript(script, new EvaluationCallback<>(this, resultHandler));
        }
    }
}
