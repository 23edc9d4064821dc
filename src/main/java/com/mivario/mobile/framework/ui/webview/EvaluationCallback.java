/*
 * Turns a WebView ValueCallback into a two-argument function: the script result, cast to String,
 * is passed on together with the InjectionCallback that ran it.
 */
package com.mivario.mobile.framework.ui.webview;

import android.webkit.ValueCallback;

import kotlin.jvm.functions.Function2;

public final class EvaluationCallback<T> implements ValueCallback<T> {
    public final CustomizableWebView.InjectionCallback bridge;
    public final Function2 callback;

    public EvaluationCallback(CustomizableWebView.InjectionCallback bridge, Function2 onResult) {
        this.bridge = bridge;
        this.callback = onResult;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(T t) {
        this.callback.invoke((String) t, this.bridge);
    }
}
