package com.mivario.mobile.framework.ui.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import java.util.Collections;

import ac.ScopeRegistry;
import app.web.core.WebChromeDelegate;
import application.KoinApplicationBuilder;
import context.GlobalContext;
import context.KoinContextImpl;
import j8.LazyFactory;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import tb.BeanDefinition;
import tb.Kind;
import xb.Module;

/**
 * Starts the DI container when the application has not, with the WebChromeDelegate that every
 * CustomizableWebView looks up; here it chooses no files and handles no downloads.
 */
final class TestContainer {

    static synchronized void ensureStarted() {
        if (GlobalContext.context != null) {
            return;
        }
        WebChromeDelegate chromeDelegate = new WebChromeDelegate() {
            @Override
            public void setFileChooserDelegate(FileChooserDelegate delegate) {
            }

            @Override
            public void setDownloadDelegate(DownloadDelegate adapter) {
            }

            @Override
            public void showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            }

            @Override
            public boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                return false;
            }
        };
        Module module = LazyFactory.create(false, false, declared -> {
            Module m = (Module) declared;
            ScopeRegistry.register(m.scopeRegistry, new BeanDefinition<>(m.scopeRegistry, Reflection.getOrCreateKotlinClass(WebChromeDelegate.class), null, (scope, params) -> chromeDelegate, Kind.Single, CollectionsKt.emptyList(), m.createOptions(false, false), null, null, 384), false, 2);
            return Unit.INSTANCE;
        }, 3);
        KoinContextImpl context = new KoinContextImpl();
        KoinApplicationBuilder builder = new KoinApplicationBuilder(null);
        context.setup(builder);
        GlobalContext.context = context;
        builder.koinApp.loadModules(Collections.singletonList(module));
    }
}
