/*
 * Returns the same fixed login-submit listener call as the listener injection, and buildScript
 * ignores the form selector.
 */
package app.injection;

import kotlin.jvm.internal.Intrinsics;
import logging.LogRouter;

public final class PresaveSelectorInjection extends FormSelectorScript {
    public PresaveSelectorInjection(String passwordSelector, String submitSelector) {
        super(1);
        // Both selectors are only checked for null; neither is stored or used in the script.
        Intrinsics.checkNotNull(passwordSelector, "passwordSelector");
        Intrinsics.checkNotNull(submitSelector, "submitSelector");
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
