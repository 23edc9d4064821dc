/*
 * Wraps a script with a result callback and records when that callback has run. The handler from
 * getResultHandler sets injected before delegating to the stored callback, and shouldInject
 * returns that flag, so the injection reports true only after a result has arrived. OutputListener
 * routes outputs through the same path.
 */
package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjections;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public class ResultInjection implements JsInjection {
    public final String script;
    public final Function2<String, ResultHandler, Unit> result;
    public boolean injected;

    public ResultInjection(String script, Function2 result, int mask) {
        String script2 = script;
        this.injected = false;
        Function2<String, ResultHandler, Unit> handler;
        // Only the default handler selected by the mask is used; the passed one is ignored.
        if ((mask & 2) != 0) {
            handler = JsInjections.getEmptyResultHandler();
        } else {
            handler = null;
        }
        // A mask without bit 2 leaves the handler null, so this check throws and no instance is
        // built.
        Intrinsics.checkNotNull(handler, "result");
        this.script = script2;
        this.result = handler;
    }

    public String getScript() {
        return this.script;
    }

    /**
     * The flag keeps its default false here, and neither argument is checked for null; the
     * callback is cast without a check.
     */
    public ResultInjection(String script, Function2<? super String, ? super ResultHandler, Unit> result) {
        this.script = script;
        this.result = (Function2<String, ResultHandler, Unit>) result;
    }

    public final Function2<String, ResultHandler, Unit> getResultHandler() {
        return (output, runner) -> {
            Intrinsics.checkNotNull(output, "output");
            Intrinsics.checkNotNull(runner, "runner");
            // The flag is set before delegating, so it is already true even if the callback
            // throws.
            ResultInjection.this.injected = true;
            ResultInjection.this.result.invoke(output, runner);
            return Unit.INSTANCE;
        };
    }

    public final boolean shouldInject(String url, JsInjection.InjectionType injectionType) {
        Intrinsics.checkNotNull(url, "url");
        Intrinsics.checkNotNull(injectionType, "type");
        return this.injected;
    }

    /**
     * Passes a script result and its runner to the injection's result handler.
     */
    public static final class OutputListener implements Function2<String, ResultHandler, Unit> {
        public final ResultInjection injection;

        public OutputListener(ResultInjection injection) {
            this.injection = injection;
        }

        @Override
        public Unit invoke(String output, ResultHandler runner) {
            // A new wrapper is fetched on each call, so every output routed here also sets the
            // injection's flag.
            return injection.getResultHandler().invoke(output, runner);
        }
    }
}
