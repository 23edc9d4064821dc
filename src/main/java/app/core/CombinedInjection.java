/*
 * Wraps a merged script string as a JS injection that applies to every URL and injection type, and
 * uses the shared empty result handler.
 */
package app.core;

import app.injection.ResultHandler;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjections;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class CombinedInjection implements JsInjection {
    public final Ref.ObjectRef script;

    public CombinedInjection(Ref.ObjectRef script) {
        this.script = script;
    }

    @Override
    public boolean shouldInject(String url, JsInjection.InjectionType type) {
        return true;
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return JsInjections.getEmptyResultHandler();
    }

    @Override
    public String getScript() {
        // The reference is read each time getScript() is called, so the current element is
        // returned rather than the value at construction.
        return (String) script.element;
    }
}
