/*
 * The read side is getUsername, getPassword and the three checks, and the write side is
 * saveCredentials. attachConfig and refresh decide which stored credentials the getters reflect.
 */
package login;

import web.view.WebViewListener;

/**
 * The saved login and password of the site, used to log in without the user.
 */
public interface LoginInfoRepository {
    /**
     * The config holder whose config name keeps the credentials of each config apart.
     */
    void attachConfig(WebViewListener config);

    /**
     * Reads the saved credentials again.
     */
    void refresh();

    String getUsername();

    String getPassword();

    /**
     * True when both a login and a password are saved.
     */
    boolean hasLoginInfo();

    /**
     * True when saved credentials are used for automatic and biometric login.
     */
    boolean isEnabled();

    /**
     * True when saved credentials may be filled into a login form now.
     */
    boolean isLoginAllowed();

    void saveCredentials(String login, String password);
}
