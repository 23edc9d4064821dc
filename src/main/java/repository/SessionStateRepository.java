/*
 * Two callbacks: one takes a logged-in flag, the other reports a login error with no details.
 */
package repository;

/**
 * Receives what the page checks find out about the login state.
 */
public interface SessionStateRepository {
    void setLoggedIn(boolean loggedIn);

    void reportLoginError();
}
