package app.injection;

import text.StringBuilderFactory;
import login.LoginInfoRepository;
import kotlin.jvm.internal.Intrinsics;

public final class UsernameFillInjection extends FormSelectorScript {
    public final LoginInfoRepository loginInfoRepository;

    public UsernameFillInjection(LoginInfoRepository loginInfoRepository) {
        super(0);
        Intrinsics.checkNotNull(loginInfoRepository, "loginInfoRepository");
        this.loginInfoRepository = loginInfoRepository;
    }

    /**
     * An empty username gives an empty script, so no fill call is made.
     */
    public String buildScript(String formSelector) {
        String str;
        Intrinsics.checkNotNull(formSelector, "formSelector");
        if (this.loginInfoRepository.getUsername().length() > 0) {
            // The username goes inside a single-quoted JavaScript literal, so it is escaped first.
            str = StringBuilderFactory.create("window.FABuild.internal.fillUsernameInLoginForm('").append(escapeForJs(this.loginInfoRepository.getUsername())).append("');\n").toString();
        } else {
            str = "";
        }
        return str;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    public static String escapeForJs(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            // Example: a username of it's becomes it\'s, and a backslash becomes two backslashes.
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
