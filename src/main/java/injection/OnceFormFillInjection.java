/*
 * Runs its script on each pass until the first non-null result, then sets that result as
 * presetter's form selector and runs presetter once per page. Start clears filled. The outer
 * object and every handler from getResultHandler share filled, so later results are ignored.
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

public final class OnceFormFillInjection implements JsInjection {
    public final String value;
    public final FormSelectorScript presetter;

    public boolean filled;

    public OnceFormFillInjection(String script, FormSelectorScript formPresetter) {
        Intrinsics.checkNotNullParameter(formPresetter, "formPresetter");
        this.value = script;
        this.presetter = formPresetter;
    }

    @Override
    public String getScript() {
        return this.value;
    }

    @Override
    public boolean shouldInject(String url, InjectionType injectionType) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(injectionType, "type");

        if (injectionType == InjectionType.Start) {
            this.filled = false;
        }
        // Start, End and Continuous all inject while nothing is filled; after a fill only the next
        // Start re-enables injection.
        if (!this.filled) {
            return true;
        }
        return false;
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return new OnceFormFillHandler();
    }

    final class OnceFormFillHandler extends Lambda implements Function2 {
        public OnceFormFillHandler() {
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

            // Checking filled here means a second non-null result, even from a pass injected
            // before the fill, does not fill again.
            if (!Intrinsics.areEqual(unquotedJsResult, "null") && !filled) {
                filled = true;
                presetter.setFormSelector(unquotedJsResult);
                runner.handle(presetter);
            }

            return Unit.INSTANCE;
        }
    }
}
