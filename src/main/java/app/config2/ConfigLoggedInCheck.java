/*
 * Models two ways of checking login state: a script check, or a pair of URLs for login success and
 * logout. Each variant is a nested final class with value equality over its own fields. The
 * abstract base holds no data, and its constructor ignores its marker argument, so the variants
 * pass null. Code reading a check has to test which variant it holds, since the base offers no
 * accessor methods.
 */
package app.config2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ConfigLoggedInCheck {
    /**
     * Variant that holds a single ConfigScriptCheck. A null check is accepted, compares equal only
     * to another null and hashes to 0.
     */
    public static final class ConfigLoggedInCheckByScript extends ConfigLoggedInCheck {
        public final ConfigScriptCheck scriptCheck;
        public ConfigLoggedInCheckByScript(final ConfigScriptCheck scriptCheck) {
            super(null);
            this.scriptCheck = scriptCheck;
        }
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ConfigLoggedInCheckByScript(scriptCheck=");
            sb.append(this.scriptCheck);
            sb.append(")");
            return sb.toString();
        }

        @Override
        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof ConfigLoggedInCheckByScript) {
                    final ConfigLoggedInCheckByScript configLoggedInCheckByScript = (ConfigLoggedInCheckByScript) other;
                    if (Intrinsics.areEqual(this.scriptCheck, configLoggedInCheckByScript.scriptCheck)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final ConfigScriptCheck scriptCheck = this.scriptCheck;
            return (scriptCheck != null) ? scriptCheck.hashCode() : 0;
        }

    }
    /**
     * Variant holding two ConfigUrl values. equals requires loginSuccessCheck and then logoutCheck
     * to match.
     */
    public static final class ConfigLoggedInCheckByUrl extends ConfigLoggedInCheck {
        public final ConfigUrl loginSuccessCheck;
        public final ConfigUrl logoutCheck;
        public ConfigLoggedInCheckByUrl(final ConfigUrl loginSuccessCheck, final ConfigUrl logoutCheck) {
            super(null);
            this.loginSuccessCheck = loginSuccessCheck;
            this.logoutCheck = logoutCheck;
        }
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ConfigLoggedInCheckByUrl(loginSuccessCheck=");
            sb.append(this.loginSuccessCheck);
            sb.append(", logoutCheck=");
            sb.append(this.logoutCheck);
            sb.append(")");
            return sb.toString();
        }

        @Override
        public boolean equals(final Object other) {
            if (this != other) {
                if (other instanceof ConfigLoggedInCheckByUrl) {
                    final ConfigLoggedInCheckByUrl configLoggedInCheckByUrl = (ConfigLoggedInCheckByUrl) other;
                    if (Intrinsics.areEqual(this.loginSuccessCheck, configLoggedInCheckByUrl.loginSuccessCheck)) {
                        if (Intrinsics.areEqual(this.logoutCheck, configLoggedInCheckByUrl.logoutCheck)) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            final ConfigUrl loginSuccessCheck = this.loginSuccessCheck;
            // The hash is loginSuccessCheck's hash times 31 plus logoutCheck's hash, each 0 when
            // null. For example, 2 and 5 give 67.
            final int hashCode = (loginSuccessCheck != null) ? loginSuccessCheck.hashCode() : 0;
            final ConfigUrl logoutCheck = this.logoutCheck;
            return hashCode * 31 + ((logoutCheck != null) ? logoutCheck.hashCode() : 0);
        }

    }

    /**
     * The argument is unused. Both nested variants call this with null.
     */
    public ConfigLoggedInCheck(final DefaultConstructorMarker marker) {
    }

}
