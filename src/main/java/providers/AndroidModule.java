package providers;

import android.content.Context;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;

import ac.ScopeRegistry;
import function.types.UnaryFunction;
import tb.BeanDefinition;
import tb.Kind;
import xb.Module;

/**
 * Declares the application as the Android Context single.
 */
public class AndroidModule implements UnaryFunction {
    public final Context context;
    public final Class<?> type;

    public AndroidModule(Context context) {
        this(context, Context.class);
    }

    protected AndroidModule(Context context, Class<?> type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public Object apply(Object module) {
        Module declared = (Module) module;
        ScopeRegistry.register(declared.scopeRegistry, new BeanDefinition<>(declared.scopeRegistry, Reflection.getOrCreateKotlinClass(type), null, (scope, params) -> context, Kind.Single, CollectionsKt.emptyList(), declared.createOptions(false, false), null, null, 384), false, 2);
        return Unit.INSTANCE;
    }
}
