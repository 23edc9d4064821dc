/*
 * Immutable login settings: four behaviour flags, a default user name and password, and selector
 * objects for a first and a second authentication stage. Three of the flags are written twice from
 * the same constructor argument, once under each name, so the copies can never disagree. equals
 * and hashCode use the eight constructor values and ignore the three copies. toString prints the
 * same eight values.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginInfo {
    public final boolean isFormDetectionEnabled;
    public final boolean shouldPreFillUserName;
    public final boolean isBiometricsEnabled;
    public final boolean shouldUseDefaultCredentials;
    public final String defaultUserName;
    public final String defaultPassword;
    public final ConfigAuthSelectorsFirstStage authSelectorsFirstStage;
    public final ConfigAuthSelectorsSecondStage authSelectorsSecondStage;
    // Three of the flags under the names the login injections read.
    public final boolean formDetectionEnabled;
    public final boolean biometricsEnabled;
    public final boolean useDefaultCredentials;

    public ConfigLoginInfo(boolean isFormDetectionEnabled, boolean shouldPreFillUserName, boolean isBiometricsEnabled, boolean shouldUseDefaultCredentials, String defaultUserName, String defaultPassword, ConfigAuthSelectorsFirstStage authSelectorsFirstStage, ConfigAuthSelectorsSecondStage authSelectorsSecondStage) {
        this.isFormDetectionEnabled = isFormDetectionEnabled;
        this.shouldPreFillUserName = shouldPreFillUserName;
        this.isBiometricsEnabled = isBiometricsEnabled;
        this.shouldUseDefaultCredentials = shouldUseDefaultCredentials;
        this.defaultUserName = defaultUserName;
        this.defaultPassword = defaultPassword;
        this.authSelectorsFirstStage = authSelectorsFirstStage;
        this.authSelectorsSecondStage = authSelectorsSecondStage;
        // These copies must be set from the same parameters as the fields above. Setting them from
        // anything else would let readers of the two names see different values while equals still
        // reports a match.
        this.formDetectionEnabled = isFormDetectionEnabled;
        this.biometricsEnabled = isBiometricsEnabled;
        this.useDefaultCredentials = shouldUseDefaultCredentials;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConfigLoginInfo)) return false;
        ConfigLoginInfo that = (ConfigLoginInfo) other;
        // The four flags are checked first with ==, so a mismatch there returns false before any
        // string or selector object is compared.
        return isFormDetectionEnabled == that.isFormDetectionEnabled &&
                shouldPreFillUserName == that.shouldPreFillUserName &&
                isBiometricsEnabled == that.isBiometricsEnabled &&
                shouldUseDefaultCredentials == that.shouldUseDefaultCredentials &&
                Intrinsics.areEqual(defaultUserName, that.defaultUserName) &&
                Intrinsics.areEqual(defaultPassword, that.defaultPassword) &&
                Intrinsics.areEqual(authSelectorsFirstStage, that.authSelectorsFirstStage) &&
                Intrinsics.areEqual(authSelectorsSecondStage, that.authSelectorsSecondStage);
    }

    @Override
    public int hashCode() {
        // Flags fold in as 1 or 0. With only shouldUseDefaultCredentials true and every other
        // field false or null, the result is 1 after four steps and 31^4 = 923521 at the end.
        int result = isFormDetectionEnabled ? 1 : 0;
        result = 31 * result + (shouldPreFillUserName ? 1 : 0);
        result = 31 * result + (isBiometricsEnabled ? 1 : 0);
        result = 31 * result + (shouldUseDefaultCredentials ? 1 : 0);
        result = 31 * result + (defaultUserName != null ? defaultUserName.hashCode() : 0);
        result = 31 * result + (defaultPassword != null ? defaultPassword.hashCode() : 0);
        result = 31 * result + (authSelectorsFirstStage != null ? authSelectorsFirstStage.hashCode() : 0);
        result = 31 * result + (authSelectorsSecondStage != null ? authSelectorsSecondStage.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Both default credentials appear in the returned text exactly as stored.
        return "ConfigLoginInfo(isFormDetectionEnabled=" + isFormDetectionEnabled +
                ", shouldPreFillUserName=" + shouldPreFillUserName +
                ", isBiometricsEnabled=" + isBiometricsEnabled +
                ", shouldUseDefaultCredentials=" + shouldUseDefaultCredentials +
                ", defaultUserName=" + defaultUserName +
                ", defaultPassword=" + defaultPassword +
                ", authSelectorsFirstStage=" + authSelectorsFirstStage +
                ", authSelectorsSecondStage=" + authSelectorsSecondStage + ")";
    }
}
