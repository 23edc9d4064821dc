/*
 * Returns the activity held in the static AppModules.mainNavigator instead of building one, so
 * every lookup sees whichever activity last stored itself there.
 */
package app.di;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The host activity that is current; throws while none has set itself as AppModules.mainNavigator.
 */
public final class MainNavigatorFactory extends Lambda implements BinaryFunction {
    public static final MainNavigatorFactory INSTANCE = new MainNavigatorFactory();

    public MainNavigatorFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        AppCompatActivity mainNavigator = AppModules.mainNavigator;
        if (mainNavigator == null) {
            // Throws Kotlin's UninitializedPropertyAccessException naming mainNavigator, so the
            // return below is reached only with a non-null activity.
            Intrinsics.throwUninitializedPropertyAccessException("mainNavigator");
        }
        return mainNavigator;
    }
}
