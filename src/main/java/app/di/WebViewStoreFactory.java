/*
 * Builds a new WebViewStore around the AppCompatActivity the scope resolves, so the store is tied
 * to whichever activity that lookup returns.
 */
package app.di;

import ac.Scope;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Reflection;
import store.WebViewStore;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The popup and window browsers of the current host activity.
 */
public final class WebViewStoreFactory extends Lambda implements BinaryFunction {
    public static final WebViewStoreFactory INSTANCE = new WebViewStoreFactory();

    public WebViewStoreFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        // No null checks here, and the parameter holder is never read.
        return new WebViewStore((AppCompatActivity) ((Scope) scope).resolve(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null));
    }
}
