/*
 * Web section that runs a login flow in one of two modes, chosen by which constructor is used. The
 * visible mode wraps a LoginSession built from a MultiStepLoginConfig, with a page config and
 * placeholder from the caller; the hidden mode wraps a MultiStepLoginHolder and builds its own
 * placeholder and page settings. addListener and removeListener forward presenters to the
 * delegate's listener list, which is how login events and URL checks reach them.
 */
package loginflow;

import kotlin.jvm.internal.Intrinsics;
import app.config2.ConfigExternalLinkPoliticsSet;
import app.config2.ConfigStyle;
import app.config2.LinkPoliticsRule;
import app.webview.WebPageConfig;
import app.webview.WebSection;
import com.mivario.mobile.framework.js.injections.JsInjection;
import kotlin.collections.EmptyList;
import androidx.appcompat.app.AppCompatActivity;
import login.LoginPlaceholder;
import login.PlaceholderView;
import sections.LoginSection;

import java.util.List;
import java.util.Objects;

public final class LoginFlowController extends WebSection implements LoginSection, LoginSession.LoginCallbacks {

    /**
     * Holds either a MultiStepLoginHolder or a LoginSession; mode tells which, and the casts in
     * the listener methods rely on the two staying consistent.
     */
    public final Object delegate;
    // 0: delegate is a MultiStepLoginHolder, otherwise a LoginSession
    public final int mode;

    @Override
    public void addListener(Presenter listener) {
        switch (mode) {
            case 0:
                MultiStepLoginHolder holder = (MultiStepLoginHolder) delegate;
                Objects.requireNonNull(holder);
                // When the hidden flow cannot run, the presenter is finished at once instead of
                // being stored, because the holder registered no login listener that could finish
                // it later.
                if (holder.isUnavailable) {
                    listener.finish();
                } else {
                    holder.listeners.add(listener);
                }
                return;
            default:
                // The visible mode always stores the presenter; whether it is shown, hidden or
                // finished is decided later by login events and URL checks.
                LoginSession session = (LoginSession) delegate;
                Objects.requireNonNull(session);
                session.listeners.add(listener);
                return;
        }
    }

    /**
     * Nothing to undo: a new login flow is built each time login is shown.
     */
    @Override
    public void reset() {
    }

    @Override
    public void removeListener(Presenter listener) {
        switch (mode) {
            case 0:
                MultiStepLoginHolder holder = (MultiStepLoginHolder) delegate;
                Objects.requireNonNull(holder);
                // Removing a presenter that was never added, or that was finished at once in
                // unavailable mode, leaves the list unchanged.
                holder.listeners.remove(listener);
                return;
            default:
                LoginSession session = (LoginSession) delegate;
                Objects.requireNonNull(session);
                session.listeners.remove(listener);
                return;
        }
    }

    public LoginFlowController(AppCompatActivity context, PlaceholderView view, MultiStepLoginConfig multiStepLoginConfig, WebPageConfig webPageConfig, List<? extends JsInjection> list) {
        super(context, -1, view, webPageConfig, multiStepLoginConfig.targetLoggedInUrl);
        this.mode = 1;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "persistentLoginInjection");
        // LoginSession receives this controller as its callbacks and casts it back to reach
        // jsBridge, so the delegate is created only after the superclass constructor has set up
        // the section.
        this.delegate = new LoginSession(this, multiStepLoginConfig, list);

    }

    public LoginFlowController(AppCompatActivity context, HiddenLoginConfig hiddenMultiStepLoginConfig, String userAgentSuffix, List<? extends JsInjection> persistentLoginScript) {
        // The hidden mode builds its own LoginPlaceholder and a WebPageConfig with false flags,
        // zero, empty lists, no style values and both external link rules set to CURRENT_WEBVIEW;
        // only the user-agent suffix comes from the caller.
        super(context, -1, new LoginPlaceholder(context, 0), new WebPageConfig(false, false, userAgentSuffix, false, 0, false, EmptyList.INSTANCE, null, new ConfigExternalLinkPoliticsSet(LinkPoliticsRule.CURRENT_WEBVIEW, LinkPoliticsRule.CURRENT_WEBVIEW, EmptyList.INSTANCE), new ConfigStyle(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)), hiddenMultiStepLoginConfig.targetLoggedInUrl);
        this.mode = 0;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(userAgentSuffix, "userAgentSuffix");
        Intrinsics.checkNotNullParameter(persistentLoginScript, "persistentLoginScript");
        // The persistent login script goes to the holder, which adds it to the injection bucket
        // only when login is enabled.
        this.delegate = new MultiStepLoginHolder(persistentLoginScript);

    }
}
