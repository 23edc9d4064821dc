/*
 * Fills stored login info into a page only after the user passes a biometric prompt, with an
 * optional second form stage. shouldInject resets the per-page flags on Start, arms them on End,
 * and permits only Continuous passes while login is allowed. The handler from getResultHandler
 * starts authentication on the first non-null script result. onAuthenticated runs presetter and,
 * when alternateValue exists, switches getScript so a later result runs alternatePresetter. The
 * outer object and every handler share the same flags.
 */
package injection;

import kotlin.Unit;

import app.injection.FillLoginFormScript;

import app.injection.ResultHandler;

import app.links.ExternalLinks;

import biometrics.BiometricsManager;

import com.mivario.mobile.framework.js.injections.JsInjection;

import kotlin.jvm.functions.Function2;

import login.LoginInfoRepository;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricLoginInjection implements JsInjection {
    public final String defaultValue;
    public final String alternateValue;
    public final FillLoginFormScript presetter;
    public final FillLoginFormScript alternatePresetter;
    public final LoginInfoRepository loginInfoRepository;
    public final boolean disableBiometrics;
    public final BiometricsManager biometricsManager;

    public BiometricLoginInjection(String defaultValue, String alternateValue, FillLoginFormScript presetter, FillLoginFormScript alternatePresetter, LoginInfoRepository loginInfoRepository, BiometricsManager biometricsManager, boolean biometricsDisabled) {
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRpository");
        Intrinsics.checkNotNullParameter(biometricsManager, "biometricsManager");
        this.defaultValue = defaultValue;
        this.alternateValue = alternateValue;
        this.presetter = presetter;
        this.alternatePresetter = alternatePresetter;
        this.loginInfoRepository = loginInfoRepository;
        this.biometricsManager = biometricsManager;
        this.disableBiometrics = biometricsDisabled;
    }

    /**
     * All six flags are cleared on Start; active is set only on End, so nothing injects before the
     * page's End pass.
     */
    public boolean active;
    public boolean filled;
    public boolean loginAllowed;
    public boolean done;
    public boolean useAlternate;
    public boolean handled;

    @Override
    public boolean shouldInject(String url, InjectionType injectionType) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(injectionType, "type");
        if (injectionType == InjectionType.Start) {
            this.active = false;
            this.done = false;
            this.filled = false;
            this.useAlternate = false;
            this.handled = false;
            this.loginAllowed = false;
        }
        if (injectionType == InjectionType.End) {
            this.active = true;
            // Read once per page, so repository changes after End take effect only at the next
            // End.
            this.loginAllowed = loginInfoRepository.isLoginAllowed();
        }
        if (!this.active) {
            return false;
        }
        // done is set when authentication starts and cleared again only by onAuthenticated when a
        // second stage exists.
        if (this.done) {
            return false;
        }
        if (this.handled) {
            return false;
        }
        // Goes on only when login info is stored and biometrics are enabled; otherwise returns
        // false.
        if (loginInfoRepository.hasLoginInfo() && !disableBiometrics) {
        } else {
            return false;
        }
        if (!this.loginAllowed) {
            return false;
        }
        // Start and End never inject themselves: End with stored info and login allowed still
        // returns false, while the next Continuous pass returns true.
        if (injectionType == InjectionType.Continuous) {
            return true;
        }
        return false;
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return new BiometricLoginHandler();
    }

    final class BiometricLoginHandler extends Lambda implements Function2, BiometricCallback.Listener {
        public BiometricLoginHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object rawResult, Object rawRunner) {
            String jsResult = (String) rawResult;
            ResultHandler runner = (ResultHandler) rawRunner;

            Intrinsics.checkNotNullParameter(jsResult, "result");
            Intrinsics.checkNotNullParameter(runner, "runner");

            String unquotedJsResult = ExternalLinks.unquote(jsResult);

            if (!Intrinsics.areEqual(unquotedJsResult, "null")) {
                // filled and done are set before authenticate, so later non-null results never
                // start a second prompt for this page.
                if (!filled) {
                    done = true;
                    filled = true;
                    biometricsManager.authenticate(new BiometricCallback(unquotedJsResult, this, runner));
                } else if (useAlternate) {
                    Intrinsics.checkNotNull(alternatePresetter);
                    // the value itself is not stored, only checked for null
                    Intrinsics.checkNotNullParameter(unquotedJsResult, "<set-?>");
                    runner.handle(alternatePresetter);
                    handled = true;
                }
            }

            return Unit.INSTANCE;
        }

        /**
         * The user passed the biometric prompt: the first stage is filled and submitted. With a
         * second stage, injection starts again with the alternate script to find its form.
         */
        @Override
        public void onAuthenticated(ResultHandler runner) {
            runner.handle(presetter);
            if (alternateValue != null) {
                useAlternate = true;
                done = false;
            }
        }
    }

    @Override
    public String getScript() {
        // useAlternate alone is not enough; without alternateValue the default script is returned.
        if (useAlternate && alternateValue != null) {
            return this.alternateValue;
        } else {
            return this.defaultValue;
        }
    }
}
