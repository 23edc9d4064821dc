package com.mivario.mobile.framework.data.login;

/**
 * Told the login state changes of the site; every method does nothing unless overridden.
 */
public abstract class LoginEventListener {
    /**
     * The first check found the user logged in.
     */
    public void onLoggedIn() {
    }

    /**
     * A logged-out user became logged in.
     */
    public void onLoginSuccessful() {
    }

    /**
     * A logged-in user became logged out.
     */
    public void onLoggedOut() {
    }

    /**
     * The user is logged out and must log in.
     */
    public void onLoginRequired() {
    }

    /**
     * The user is logged out and the saved credentials will be used to log in again.
     */
    public void onReLoginRequired() {
    }

    /**
     * The site reported a failed login.
     */
    public void onLoginFailed() {
    }
}
