package app.config2;

import f8.d_2;
import f8.h_2;
import injection.e_2;
import m8.a_2;

/**
 * primary and loggedOutCheck are typed Object because each constructor stores different kinds of
 * values in them.
 */
public abstract class ConfigLoginCheck {
    public final Object primary;
    public final Object loggedOutCheck;

    public abstract String getValue() throws d_2, h_2;
    public abstract ConfigLoginInfo getLoggedOutCheck();
    public abstract ConfigLoggedInCheck getLoggedInCheck();

    public ConfigLoginCheck(final ConfigLoginInfo loggedInCheck, final ConfigLoggedInCheck loggedOutCheck) {
        super();
        this.primary = loggedInCheck;
        this.loggedOutCheck = loggedOutCheck;
    }

    public ConfigLoginCheck(final a_2 element) {
        super();
        this.primary = element;
        // Here loggedOutCheck is not a ConfigLoggedInCheck; it holds an e_2 built from the same
        // element.
        this.loggedOutCheck = new e_2(element);
    }

}
