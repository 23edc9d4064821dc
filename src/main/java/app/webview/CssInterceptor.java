/*
 * Registers CSS-related interceptors in an InterceptorRegistry, one chain per page section, keyed
 * by the section's position in config.sections. onBeforePage joins each section's CSS items into
 * one rule string and adds a kind 0 ScriptAction to that section's chain. onAfterPage adds a kind
 * 1 ScriptAction for each removal selector with an empty innerHtmlToCheck. Chain -1 gets the same
 * treatment from the pre-login data, but only when config.login is a ConfigLoginForcePreLogin.
 * ScriptAction calls acceptsCss, so both kinds answer only requests whose Accept header mentions
 * css.
 */
package app.webview;

import android.webkit.WebResourceRequest;

import app.config2.Config;
import app.config2.ConfigLoginCheck;
import app.config2.ConfigLoginForcePreLogin;
import app.config2.ConfigSelectorToRemove;
import app.config2.PageElement;

import app.web.core.InterceptorRegistry;

import kotlin.collections.CollectionsKt;

import app.intercept.Interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public final class CssInterceptor implements PageListener {
    public final InterceptorRegistry interceptors;

    // Whether the request's Accept header asks for a stylesheet
    public static final boolean acceptsCss(CssInterceptor cssInterceptor, WebResourceRequest request) {
        // A request with no Accept entry yields null here and counts as not asking for CSS.
        String accept = (String) request.getRequestHeaders().get("Accept");
        boolean find;
        if (accept != null) {
            Pattern pattern = Pattern.compile("css");
            find = pattern.matcher(accept).find();
        } else {
            find = false;
        }
        return find;
    }

    public CssInterceptor(InterceptorRegistry interceptorLibrary) {
        Intrinsics.checkNotNullParameter(interceptorLibrary, "interceptorLibrary");
        this.interceptors = interceptorLibrary;
    }

    @Override // app.webview.PageListener
    public void onBeforePage(Config config) {
        int index = 0;
        for (Object section : config.sections) {
            int nextIndex = index + 1;
            // The index only goes negative after int overflow; throwIndexOverflow then throws, so
            // the following throw is never reached.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            } else {
                // The rules are joined with a single space and no prefix, postfix or truncation
                // (limit -1), so items "a"/"x" and "b"/"y" give "a {x} b {y}". Kind 0 makes
                // ScriptAction return this string unchanged.
                this.interceptors.getChain(index).addInterceptor(new Interceptor(new ScriptAction(this, CollectionsKt.joinToString(((PageElement) section).content.cssItems, " ", "", "", -1, "...", item -> (String) HeaderFormatter.INSTANCE.apply(item)), 0)));
                index = nextIndex;
            }
        }
        // chain -1 belongs to the pre-login page
        ConfigLoginCheck login = config.login;
        // Only forced pre-login configs get CSS on chain -1; other login kinds add nothing there.
        if (login instanceof ConfigLoginForcePreLogin) {
            this.interceptors.getChain(-1).addInterceptor(new Interceptor(new ScriptAction(this, CollectionsKt.joinToString(((ConfigLoginForcePreLogin) login).preLoginData.content.cssItems, " ", "", "", -1, "...", item -> (String) ParamFormatter.INSTANCE.apply(item)), 0)));
        }
    }

    @Override // app.webview.PageListener
    public void onAfterPage(Config config) {
        int index = 0;
        for (Object section : config.sections) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            } else {
                for (ConfigSelectorToRemove selector : ((PageElement) section).content.selectorsToRemove) {
                    // Selectors with a non-empty innerHtmlToCheck are skipped and get no
                    // interceptor.
                    if (selector.innerHtmlToCheck.length() == 0) {
                        if (selector.innerHtmlToCheck.length() == 0) {
                            // With kind 1, ScriptAction answers a stylesheet request with
                            // "selector {display:none !important}", which hides the matching
                            // elements.
                            this.interceptors.getChain(index).addInterceptor(new Interceptor(new ScriptAction(this, selector.selectorToRemove, 1)));
                        }
                    }
                }
                index = nextIndex;
            }
        }
        ConfigLoginCheck login = config.login;
        // This repeats the per-section removal rules for the pre-login page's selectors on chain
        // -1.
        if (login instanceof ConfigLoginForcePreLogin) {
            for (ConfigSelectorToRemove selector : ((ConfigLoginForcePreLogin) login).preLoginData.content.selectorsToRemove) {
                if (selector.innerHtmlToCheck.length() == 0) {
                    if (selector.innerHtmlToCheck.length() == 0) {
                        this.interceptors.getChain(-1).addInterceptor(new Interceptor(new ScriptAction(this, selector.selectorToRemove, 1)));
                    }
                }
            }
        }
    }
}
