package app.core;

import app.injection.ScriptHost;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjectionKt;
import function.types.BinaryFunction;
import lambdas.ObjectHolder;
import kotlin.Unit;

/**
 * Holds the merged script. It matches every url and type because filtering was already done, and
 * its empty result handler means it needs no reply.
 */
public final class CombinedInjection implements JsInjection {
    public final ObjectHolder script;

    public CombinedInjection(ObjectHolder script) {
        this.script = script;
    }

    @Override
    public boolean matches(String url, JsInjection.InjectionType type) {
        return true;
    }

    @Override
    public BinaryFunction<String, ScriptHost, Unit> getResultHandler() {
        return JsInjectionKt.getEmptyResultHandler();
    }

    @Override
    public String getScript() {
        // Reads the holder at call time, so it returns the holder's current value.
        return (String) script.value;
    }
}
