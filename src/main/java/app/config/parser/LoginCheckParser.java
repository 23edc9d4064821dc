/*
 * Turns the "logged_in_state_check" object of a config into a logged-in check, either a script
 * check or a pair of URL matchers. Required strings are read through
 * ExternalLinks.getRequiredString, and each matcher object is handed to
 * ExternalLinks.parseMatcher.
 */
package app.config.parser;

import app.config2.ConfigLoggedInCheck;
import app.config2.ConfigLoggedInCheck.ConfigLoggedInCheckByScript;
import app.config2.ConfigLoggedInCheck.ConfigLoggedInCheckByUrl;
import app.config2.ConfigScriptCheck;
import app.config2.ConfigUrl;

import app.links.ExternalLinks;

import injection.StringConcat;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.JsonObject;

public final class LoginCheckParser {
    /**
     * "logged_in_state_check" must be an object. Its "check_type" picks the variant, and any other
     * value throws with the value in the message.
     */
    public static final ConfigLoggedInCheck parseLoginCheck(JsonObject input) {
        // getAsJsonObject gives null when the key is absent, and the next line rejects that null;
        // a value that is not an object fails the cast inside getAsJsonObject.
        JsonObject json = input.getAsJsonObject("logged_in_state_check");
        Intrinsics.checkNotNullExpressionValue(json, "check");
        String checkType = ExternalLinks.getRequiredString(json, "check_type");
        // The hash only picks which equals to try, so a value that shares a hash but has other
        // text still reaches the throw at the end.
        int hash = checkType.hashCode();
        if (hash != 840862002) {
            // "js_script" needs a "script" string.
            if (hash == 2043866241 && checkType.equals("js_script")) {
                return new ConfigLoggedInCheckByScript(new ConfigScriptCheck(ExternalLinks.getRequiredString(json, "script")));
            }
        } else if (checkType.equals("matcher")) {
            // "matcher" needs both the "login_success_check" and "logout_check" objects, and each
            // is null-checked before parsing, so a missing one fails before parseMatcher runs.
            JsonObject json2 = json.getAsJsonObject("login_success_check");
            Intrinsics.checkNotNullExpressionValue(json2, "getAsJsonObject(\"login_success_check\")");
            ConfigUrl loginSuccessCheck = ExternalLinks.parseMatcher(json2);
            JsonObject json3 = json.getAsJsonObject("logout_check");
            Intrinsics.checkNotNullExpressionValue(json3, "getAsJsonObject(\"logout_check\")");
            return new ConfigLoggedInCheckByUrl(loginSuccessCheck, ExternalLinks.parseMatcher(json3));
        }
        throw new IllegalArgumentException(StringConcat.concat("Wrong pre login check type - ", checkType));
    }
}
