package app.config2;

/**
 * primary holds the login info and loggedOutCheck the logged-in check, as given to the
 * constructor.
 */
public abstract class ConfigLoginCheck {
    public final Object primary;
    public final Object loggedOutCheck;

    public abstract ConfigLoginInfo getLoggedOutCheck();
    public abstract ConfigLoggedInCheck getLoggedInCheck();

    public ConfigLoginCheck(final ConfigLoginInfo loggedInCheck, final ConfigLoggedInCheck loggedOutCheck) {
        super();
        this.primary = loggedInCheck;
        this.loggedOutCheck = loggedOutCheck;
    }

}
