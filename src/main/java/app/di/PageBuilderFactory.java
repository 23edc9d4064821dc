/*
 * Builds a new PageBuilder from three values resolved out of the scope, passed in this order: the
 * AppCompatActivity, the InjectionRegistry and the InjectionFactory.
 */
package app.di;

import ac.Scope;
import app.injection.InjectionFactory;
import app.injection.InjectionRegistry;
import app.webview.injection.PageBuilder;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Reflection;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The section factory of the current host activity.
 */
public final class PageBuilderFactory extends Lambda implements BinaryFunction {
    public static final PageBuilderFactory INSTANCE = new PageBuilderFactory();

    public PageBuilderFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        // The three lookups run left to right before the constructor; the parameter holder is
        // never read and the scope is not null-checked.
        return new PageBuilder((AppCompatActivity) scope2.resolve(Reflection.getOrCreateKotlinClass(AppCompatActivity.class), null, null),
                (InjectionRegistry) scope2.resolve(Reflection.getOrCreateKotlinClass(InjectionRegistry.class), null, null),
                (InjectionFactory) scope2.resolve(Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, null));
    }
}
