/*
 * Provides one shared injection that never runs: shouldInject rejects every URL and type, so the
 * script and result-handler accessors, which throw UnsupportedOperationException, should not be
 * reached.
 */
package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class NoOpInjection implements JsInjection {
    public static final NoOpInjection INSTANCE = new NoOpInjection();

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public String getScript() {
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public boolean shouldInject(String url, InjectionType type) {
        Intrinsics.checkNotNull(url, "url");
        Intrinsics.checkNotNull(type, "type");
        // A null url or type still fails the checks above before false is returned.
        return false;
    }
}
