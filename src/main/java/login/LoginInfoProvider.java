/*
 * Implements LoginInfoStore with a nullable Boolean login state, a listener list and a
 * persistent-login flag. setLoggedIn compares the new state with the previous one and calls only
 * the matching callbacks. clear resets the listeners and the state, so the next check counts as
 * the first again. reportLoginError sends onLoginFailed to every listener, whatever the state.
 */
package login;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import java.util.ArrayList;
import java.util.List;


/**
 * Turns the logged-in checks of the pages into login events. Only changes are told: the first
 * check gives onLoggedIn or a login request, later checks give onLoginSuccessful or onLoggedOut
 * when the state flips. A logout asks for a re-login instead of a login when persistent login is
 * enabled and credentials are saved.
 */
public final class LoginInfoProvider implements LoginInfoStore {
    public final LoginInfoRepository loginInfoRepository;
    public final List<LoginEventListener> listeners = new ArrayList<>();
    public boolean persistentLoginEnabled;
    // null until the first check after start or clear
    public Boolean loggedIn;

    public LoginInfoProvider(LoginInfoRepository loginInfoRepository) {
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public void addListener(LoginEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(LoginEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPersistentLoginEnabled(boolean enabled) {
        this.persistentLoginEnabled = enabled;
    }

    @Override
    public boolean isAvailable() {
        return persistentLoginEnabled;
    }

    @Override
    public void clear() {
        listeners.clear();
        loggedIn = null;
    }

    @Override
    public void setLoggedIn(boolean loggedIn) {
        Boolean previous = this.loggedIn;
        this.loggedIn = loggedIn;
        // A repeat of the same state tells no one. The state is stored before this check, so a
        // listener that reads loggedIn during a callback sees the new value.
        if (previous != null && previous == loggedIn) {
            return;
        }
        // Listeners may remove themselves while being told, so a copy is walked.
        for (LoginEventListener listener : new ArrayList<>(listeners)) {
            // The transitions: null to true gives onLoggedIn, and false to true gives
            // onLoginSuccessful. True to false gives onLoggedOut followed by a login or re-login
            // request, and null to false gives only the request.
            if (loggedIn) {
                if (previous == null) {
                    listener.onLoggedIn();
                } else {
                    listener.onLoginSuccessful();
                }
            } else {
                if (previous != null) {
                    listener.onLoggedOut();
                }
                // This also covers the first check, not just a logout: with persistent login on
                // and saved credentials, null to false gives onReLoginRequired as well.
                if (persistentLoginEnabled && loginInfoRepository.hasLoginInfo()) {
                    listener.onReLoginRequired();
                } else {
                    listener.onLoginRequired();
                }
            }
        }
    }

    @Override
    public void reportLoginError() {
        // Walks a copy, as setLoggedIn does, so a listener may remove itself from inside
        // onLoginFailed.
        for (LoginEventListener listener : new ArrayList<>(listeners)) {
            listener.onLoginFailed();
        }
    }
}
