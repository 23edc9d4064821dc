package access;

import android.content.ComponentCallbacks;

import injector.Koin;

/**
 * The started container, for an Android component.
 */
public final class KoinAccess {

    public static Koin koinOf(ComponentCallbacks component) {
        return rb.f_2.a_2.a();
    }
}
