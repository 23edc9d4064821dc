/*
 * Delegates to KoinAware.GlobalContext.instance(), so the result comes from process-wide state
 * rather than from the component passed in.
 */
package access;

import android.content.ComponentCallbacks;

import injector.Koin;
import injector.KoinAware;

/**
 * The started container, for an Android component.
 */
public final class KoinAccess {

    public static Koin koinOf(ComponentCallbacks component) {
        return KoinAware.GlobalContext.instance();
    }
}
