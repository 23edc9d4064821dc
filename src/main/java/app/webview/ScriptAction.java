package app.webview;

import android.webkit.WebResourceRequest;

import app.intercept.Interceptor;

/**
 * Interceptor callback; CssInterceptor builds kind 0 from joined CSS rules and kind 1 from a
 * single selector.
 */
public final class ScriptAction implements Interceptor.Callback {
    // 0: CSS rules to inject, 1: selector of the elements to remove
    public final int kind;
    public final CssInterceptor owner;
    public final String script;

    public ScriptAction(CssInterceptor cssInterceptor, String script, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.owner = cssInterceptor;
            this.script = script;
        } else {
            this.owner = cssInterceptor;
            this.script = script;
        }
    }

    /**
     * For a stylesheet request: the CSS rules (kind 0), or a rule hiding the selector (kind 1).
     */
    @Override
    public String cssToAppend(WebResourceRequest request) {
        if (!CssInterceptor.acceptsCss(owner, request)) {
            return null;
        }
        return kind == 0 ? script : script + " {display:none !important}";
    }
}
