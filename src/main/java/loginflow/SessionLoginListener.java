/*
 * Maps login events to presenter actions for the visible flow. A re-login request hides every
 * presenter, and a required or failed login shows them. A completed or successful login finishes
 * them and unsubscribes this listener from the login manager. A failed login also marks the
 * session ready, so later URL checks may show presenters.
 */
package loginflow;

import com.mivario.mobile.framework.data.login.LoginEventListener;
import login.LoginManager;

import java.util.ArrayList;

public final class SessionLoginListener extends LoginEventListener {

    public final LoginSession session;
    public final LoginManager loginStore;

    public SessionLoginListener(LoginSession loginSession, LoginManager loginStoreHelper) {
        this.session = loginSession;
        this.loginStore = loginStoreHelper;
    }

    @Override
    public void onReLoginRequired() {
        for (Presenter listener : this.session.listeners) {
            listener.hide();
        }
    }

    @Override
    public void onLoggedIn() {
        // A copy is walked, as finish() removes the presenter from session.listeners.
        for (Presenter listener : new ArrayList<>(this.session.listeners)) {
            listener.finish();
        }
        // Unsubscribing after finishing means later login events no longer reach this session.
        this.loginStore.removeListener(this);
    }

    @Override
    public void onLoginFailed() {
        LoginSession loginSession = this.session;
        // Set before showing, so that once a login has failed, onUrlShown also shows presenters on
        // pages whose URL matches no rule.
        loginSession.isReady = true;
        // The list is walked directly rather than through a copy, so show must not add presenters
        // to this list or remove them from it.
        for (Presenter listener : loginSession.listeners) {
            listener.show();
        }
    }

    @Override
    public void onLoginRequired() {
        for (Presenter listener : this.session.listeners) {
            listener.show();
        }
    }

    @Override
    public void onLoginSuccessful() {
        for (Presenter listener : new ArrayList<>(this.session.listeners)) {
            listener.finish();
        }
        this.loginStore.removeListener(this);
    }
}
