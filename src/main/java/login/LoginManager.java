/*
 * Listener registration plus the persistent-login switch. addLoginEventListener is a default alias
 * that forwards to addListener, so implementers override only addListener.
 */
package login;

import com.mivario.mobile.framework.data.login.LoginEventListener;

/**
 * The login state of the site and the listeners told of its changes.
 */
public interface LoginManager {
    void addListener(LoginEventListener listener);

    void removeListener(LoginEventListener listener);

    default void addLoginEventListener(LoginEventListener listener) {
        addListener(listener);
    }

    /**
     * Whether the saved credentials log the user in again after a logout.
     */
    void setPersistentLoginEnabled(boolean enabled);

    /**
     * True when persistent login is enabled.
     */
    boolean isAvailable();

    /**
     * Drops every listener and forgets the login state.
     */
    void clear();
}
