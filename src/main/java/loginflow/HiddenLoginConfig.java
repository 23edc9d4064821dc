/*
 * Value holder for the URL that marks a hidden login flow as logged in; equality, hashing and text
 * form are all based on that single URL.
 */
package loginflow;

import kotlin.jvm.internal.Intrinsics;
import app.webview.StringUtil;
import text.StringBuilderFactory;

public final class HiddenLoginConfig {

    public final String targetLoggedInUrl;

    public HiddenLoginConfig(String str) {
        Intrinsics.checkNotNullParameter(str, "targetLoggedInUrl");
        this.targetLoggedInUrl = str;
    }

    @Override
    public boolean equals(Object obj) {
        // Two configs are equal when they are the same object or hold equal URL strings, so
        // separate instances built from one string compare equal.
        if (this != obj) {
            return obj instanceof HiddenLoginConfig && Intrinsics.areEqual(this.targetLoggedInUrl, ((HiddenLoginConfig) obj).targetLoggedInUrl);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.targetLoggedInUrl;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return StringUtil.appendToString(StringBuilderFactory.create("HiddenMultiStepLoginConfig(targetLoggedInUrl="), this.targetLoggedInUrl, ")");
    }
}
