/*
 * Fills a login form with stored login info once per page, without biometrics. shouldInject does
 * nothing unless the repository holds login info, resets done and ended on Start, and then permits
 * End and every later Continuous pass until a result has been handled. The handler from
 * getResultHandler runs presetter through the ResultHandler and sets the shared done flag.
 */
package injection;

import kotlin.Unit;

import app.injection.FillLoginFormScript;

import app.injection.ResultHandler;

import app.links.ExternalLinks;

import com.mivario.mobile.framework.js.injections.JsInjection;

import kotlin.jvm.functions.Function2;

import login.LoginInfoRepository;

import kotlin.jvm.internal.Lambda;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class LoginInfoInjection implements JsInjection {
    public final String defaultValue;
    public final FillLoginFormScript presetter;
    public boolean done;
    public boolean ended;
    public final LoginInfoRepository loginInfoRepository;

    public LoginInfoInjection(String defaultValue, FillLoginFormScript presetter, LoginInfoRepository loginInfoRepository) {
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
        this.defaultValue = defaultValue;
        this.presetter = presetter;
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public boolean shouldInject(String url, InjectionType injectionType) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(injectionType, "type");
        // Checked before the Start reset, so without stored info the flags keep the previous
        // page's values.
        if (!loginInfoRepository.hasLoginInfo()) {
            return false;
        }
        if (injectionType == InjectionType.Start) {
            this.done = false;
            this.ended = false;
        }
        if (injectionType == InjectionType.End) {
            this.ended = true;
        }

        if (this.done) {
            return false;
        }
        // Example: Start gives false, Continuous before End false, End true, and Continuous after
        // End true until done is set.
        return injectionType == InjectionType.End ||
                (injectionType == InjectionType.Continuous && this.ended);
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return new LoginInfoHandler();
    }

    final class LoginInfoHandler extends Lambda implements Function2 {
        public LoginInfoHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object rawResult, Object rawRunner) {
            String jsResult = (String) rawResult;
            ResultHandler runner = (ResultHandler) rawRunner;

            Intrinsics.checkNotNullParameter(jsResult, "result");
            Intrinsics.checkNotNullParameter(runner, "runner");

            String unquotedJsResult = ExternalLinks.unquote(jsResult);

            // Empty and literal null results are both ignored, which leaves done false so later
            // passes try again.
            if (!Intrinsics.areEqual(unquotedJsResult, "") &&
                    !Intrinsics.areEqual(unquotedJsResult, "null")) {
                Objects.requireNonNull(presetter);
                // the value itself is not stored, only checked for null
                Intrinsics.checkNotNullParameter(unquotedJsResult, "<set-?>");
                runner.handle(presetter);
                // Set after handle on the shared flag, so shouldInject returns false for the rest
                // of the page.
                done = true;
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public String getScript() {
        return this.defaultValue;
    }
}
