/*
 * Builds JavaScript that fills the login form's username and, when configured, its password,
 * taking the username from the repository or from fixed defaults. escapeForJs escapes each value
 * before it is placed in a single-quoted string argument. The form selector is only null-checked.
 */
package app.injection;

import text.StringBuilderFactory;
import login.LoginInfoRepository;
import kotlin.jvm.internal.Intrinsics;

public final class UsernameFillInjection extends FormSelectorScript {
    public final LoginInfoRepository loginInfoRepository;
    // The configured default credentials, filled in place of the saved username when given
    public final String defaultUsername;
    public final String defaultPassword;

    public UsernameFillInjection(LoginInfoRepository loginInfoRepository) {
        super(0);
        Intrinsics.checkNotNull(loginInfoRepository, "loginInfoRepository");
        this.loginInfoRepository = loginInfoRepository;
        this.defaultUsername = null;
        this.defaultPassword = null;
    }

    public UsernameFillInjection(String defaultUsername, String defaultPassword) {
        super(0);
        this.loginInfoRepository = null;
        this.defaultUsername = defaultUsername == null ? "" : defaultUsername;
        this.defaultPassword = defaultPassword == null ? "" : defaultPassword;
    }

    public String buildScript(String formSelector) {
        String str;
        Intrinsics.checkNotNull(formSelector, "formSelector");
        // When a repository was given it is always used; the default username is read only when
        // the repository is null, and the second constructor has already turned a null default
        // into an empty string.
        String username = this.loginInfoRepository == null ? this.defaultUsername : this.loginInfoRepository.getUsername();
        // An empty username emits no fill call, so with empty defaults the whole script is an
        // empty string.
        if (username.length() > 0) {
            str = StringBuilderFactory.create("window.FABuild.internal.fillUsernameInLoginForm('").append(escapeForJs(username)).append("');\n").toString();
        } else {
            str = "";
        }
        // Only the second constructor can supply a password; the repository constructor leaves it
        // null, so no password call is emitted.
        if (this.defaultPassword != null && this.defaultPassword.length() > 0) {
            str = str + "window.FABuild.internal.fillPasswordInLoginForm('" + escapeForJs(this.defaultPassword) + "');\n";
        }
        return str;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    public static String escapeForJs(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            if (ch == '\\' || ch == '\'' || ch == '"') {
                escaped.append('\\').append(ch);
            } else if (ch < 0x20 || ch == 0x2028 || ch == 0x2029) {
                escaped.append(String.format("\\u%04x", (int) ch));
            } else {
                escaped.append(ch);
            }
        }
        return escaped.toString();
    }
}
