/*
 * Holds one final LoginInfoRepository reference, so it can be passed around as a single object; it
 * adds no behaviour.
 */
package login;


/**
 * Holds the login info repository for the whole app; the Application gets this single at start.
 */
public final class LoginInfoAdapter {
    public final LoginInfoRepository loginInfoRepository;

    public LoginInfoAdapter(LoginInfoRepository loginInfoRepository) {
        this.loginInfoRepository = loginInfoRepository;
    }
}
