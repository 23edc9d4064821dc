/*
 * Supplies a fixed JavaScript call that installs the login-submit listener, logging each time the
 * script is requested; buildScript ignores its form selector.
 */
package app.injection;

import logging.LogRouter;

public final class PresaveListenerInjection extends FormSelectorScript {
    public PresaveListenerInjection() {
        super(1);
    }

    public String getScript() {
        LogRouter.info("Running presaving listener set up");
        return "window.FABuild.internal.addLoginSubmitListener()";
    }

    @Override
    public String buildScript(String formSelector) {
        return getScript();
    }
}
