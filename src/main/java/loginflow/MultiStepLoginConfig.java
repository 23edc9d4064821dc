/*
 * Value holder for the visible login flow: the URL patterns whose pages hide the login presenters,
 * and the URL that marks the user as logged in. Equality, hashing and text form all cover both
 * fields.
 */
package loginflow;

import kotlin.jvm.internal.Intrinsics;
import app.config2.ConfigUrl;
import app.webview.StringUtil;
import text.StringBuilderFactory;

import java.util.List;

public final class MultiStepLoginConfig {

    public final String targetLoggedInUrl;
    public final List<ConfigUrl> urlsToHide;

    public MultiStepLoginConfig(List<ConfigUrl> list, String str) {
        Intrinsics.checkNotNullParameter(list, "urlsToHide");
        Intrinsics.checkNotNullParameter(str, "targetLoggedInUrl");
        this.urlsToHide = list;
        this.targetLoggedInUrl = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MultiStepLoginConfig) {
                MultiStepLoginConfig multiStepLoginConfig = (MultiStepLoginConfig) obj;
                // Both the URL list and the target URL must be equal, and lists compare element by
                // element in order, so the same rules in a different order are not equal.
                if (Intrinsics.areEqual(this.urlsToHide, multiStepLoginConfig.urlsToHide) && Intrinsics.areEqual(this.targetLoggedInUrl, multiStepLoginConfig.targetLoggedInUrl)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<ConfigUrl> list = this.urlsToHide;
        int i = 0;
        // Combines the two hashes as 31 times the list hash plus the URL hash; for an empty list
        // (hash 1) and the URL "a" (hash 97) this gives 31 + 97 = 128.
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        String str = this.targetLoggedInUrl;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return StringUtil.appendToString(StringBuilderFactory.create("MultiStepLoginConfig(urlsToHide=").append(this.urlsToHide).append(", targetLoggedInUrl="), this.targetLoggedInUrl, ")");
    }
}
