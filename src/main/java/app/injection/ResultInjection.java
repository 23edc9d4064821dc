package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import base.NoValue;
import checks.ParameterChecks;
import function.types.BinaryFunction;

/**
 * Offered for injection only after a result has passed through its own handler.
 */
public class ResultInjection implements JsInjection {
    public final String script;
    public final BinaryFunction<String, ResultHandler, NoValue> result;
    public boolean injected;

    public ResultInjection(String script, BinaryFunction result, int mask) {
        String script2 = script;
        this.injected = false;
        BinaryFunction<String, ResultHandler, NoValue> handler;
        // Only the default handler selected by the mask is used; the passed one is ignored.
        if ((mask & 2) != 0) {
            handler = JsInjectionKt.getEmptyResultHandler();
        } else {
            handler = null;
        }
        ParameterChecks.checkNotNull(handler, "result");
        this.script = script2;
        this.result = handler;
    }

    public String getScript() {
        return this.script;
    }

    public ResultInjection(String script, BinaryFunction<? super String, ? super ResultHandler, NoValue> result) {
        this.script = script;
        this.result = (BinaryFunction<String, ResultHandler, NoValue>) result;
    }

    /**
     * Wraps the stored handler so that any result marks this injection as injected.
     */
    public final BinaryFunction<String, ResultHandler, NoValue> getResultHandler() {
        return (output, runner) -> {
            ParameterChecks.checkNotNull(output, "output");
            ParameterChecks.checkNotNull(runner, "runner");
            // The flag is set before the stored handler runs, so it stays set even if that handler
            // throws.
            ResultInjection.this.injected = true;
            ResultInjection.this.result.apply(output, runner);
            return NoValue.INSTANCE;
        };
    }

    public final boolean shouldInject(String url, JsInjection.InjectionType injectionType) {
        ParameterChecks.checkNotNull(url, "url");
        ParameterChecks.checkNotNull(injectionType, "type");
        // This stays false until the handler returned by getResultHandler has been called at least
        // once.
        return this.injected;
    }
}
