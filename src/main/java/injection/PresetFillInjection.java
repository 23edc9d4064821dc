/*
 * Injects its script on every pass and keeps no per-page state. For each non-null result, sets
 * that result as presetter's form selector and runs presetter through the ResultHandler.
 */
package injection;

import kotlin.Unit;

import app.injection.FormSelectorScript;

import app.injection.ResultHandler;

import app.links.ExternalLinks;

import com.mivario.mobile.framework.js.injections.JsInjection;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class PresetFillInjection implements JsInjection {
    public final String value;
    public final FormSelectorScript presetter;

    @Override
    public boolean shouldInject(String url, InjectionType injectionType) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(injectionType, "type");
        // Nothing limits repeats, so every Continuous pass can fill the form again.
        return true;
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return new PresetFillHandler();
    }

    final class PresetFillHandler extends Lambda implements Function2 {
        public PresetFillHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object rawResult, Object rawRunner) {
            String unquotedJsResult;
            String jsResult = (String) rawResult;
            ResultHandler runner = (ResultHandler) rawRunner;

            Intrinsics.checkNotNullParameter(jsResult, "result");
            Intrinsics.checkNotNullParameter(runner, "runner");

            unquotedJsResult = ExternalLinks.unquote(jsResult);

            // Only the unquoted string null is skipped; an empty result still reaches presetter as
            // an empty selector.
            if (!Intrinsics.areEqual(unquotedJsResult, "null")) {
                presetter.setFormSelector(unquotedJsResult);
                runner.handle(presetter);
            }

            return Unit.INSTANCE;
        }
    }

    public PresetFillInjection(String script, FormSelectorScript presetter) {
        this.value = script;
        this.presetter = presetter;
    }

    @Override
    public String getScript() {
        return this.value;
    }
}
