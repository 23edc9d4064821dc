/*
 * Binds the URL hide and show rules to a LoginSession, whose presenters and ready flag
 * UrlVisibilityFilter uses when a page URL is checked.
 */
package loginflow;

import app.config2.ConfigUrl;

import java.util.List;

public final class LoginUrlFilter extends UrlVisibilityFilter {

    public final LoginSession session;

    public LoginUrlFilter(LoginSession loginSession, List<ConfigUrl> list) {
        super(list);
        this.session = loginSession;
    }
}
