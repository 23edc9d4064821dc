/*
 * Turns one ConfigCssItem into a CSS rule string. CssInterceptor uses the shared INSTANCE when it
 * joins each section's CSS items. For example, selector "p" with properties "color:red" gives "p
 * {color:red}".
 */
package app.webview;

import app.config2.ConfigCssItem;

import function.types.UnaryFunction;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

// Formats a CSS item as a rule: selector {properties}
public final class HeaderFormatter extends Lambda implements UnaryFunction {
    public static final HeaderFormatter INSTANCE = new HeaderFormatter();

    public HeaderFormatter() {
        super(1);
    }

    @Override // function.types.UnaryFunction
    public Object apply(Object arg) {
        ConfigCssItem it = (ConfigCssItem) arg;
        Intrinsics.checkNotNullParameter(it, "it");
        return it.selector + " {" + it.properties + "}";
    }
}
