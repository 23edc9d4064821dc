package app.config2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selectors for a form with both a username field and a password field. Each field takes part in
 * equals, hashCode and toString, so all three must change together.
 */
public final class ConfigAuthSelectorsFirstStage {
    public final String formSelector;
    public final String usernameFieldSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    public ConfigAuthSelectorsFirstStage(final String formSelector, final String usernameFieldSelector, final String passwordFieldSelector, final String submitButtonSelector) {
        this.formSelector = formSelector;
        this.usernameFieldSelector = usernameFieldSelector;
        this.passwordFieldSelector = passwordFieldSelector;
        this.submitButtonSelector = submitButtonSelector;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ConfigAuthSelectorsFirstStage) {
                final ConfigAuthSelectorsFirstStage configAuthSelectorsFirstStage = (ConfigAuthSelectorsFirstStage) other;
                if (Intrinsics.areEqual(this.formSelector, configAuthSelectorsFirstStage.formSelector)) {
                    if (Intrinsics.areEqual(this.usernameFieldSelector, configAuthSelectorsFirstStage.usernameFieldSelector)) {
                        if (Intrinsics.areEqual(this.passwordFieldSelector, configAuthSelectorsFirstStage.passwordFieldSelector)) {
                            if (Intrinsics.areEqual(this.submitButtonSelector, configAuthSelectorsFirstStage.submitButtonSelector)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final String formSelector = this.formSelector;
        int hashCode;
        if (formSelector != null) {
            hashCode = formSelector.hashCode();
        }
        else {
            hashCode = 0;
        }
        final int n = hashCode;
        final String usernameFieldSelector = this.usernameFieldSelector;
        int hashCode2;
        if (usernameFieldSelector != null) {
            hashCode2 = usernameFieldSelector.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        // The earlier sum is multiplied by 31 twice in this step: once for the username term and
        // once so the password term can be added.
        final int n2 = (n * 31 + hashCode2) * 31;
        final String passwordFieldSelector = this.passwordFieldSelector;
        int hashCode3;
        if (passwordFieldSelector != null) {
            hashCode3 = passwordFieldSelector.hashCode();
        }
        else {
            hashCode3 = 0;
        }
        final int n3 = (n2 + hashCode3) * 31;
        final String submitButtonSelector = this.submitButtonSelector;
        int hashCode4;
        if (submitButtonSelector != null) {
            hashCode4 = submitButtonSelector.hashCode();
        }
        else {
            hashCode4 = 0;
        }
        return n3 + hashCode4;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfigAuthSelectorsFirstStage(formSelector=");
        sb.append(this.formSelector);
        sb.append(", usernameFieldSelector=");
        sb.append(this.usernameFieldSelector);
        sb.append(", passwordFieldSelector=");
        sb.append(this.passwordFieldSelector);
        sb.append(", submitButtonSelector=");
        sb.append(this.submitButtonSelector);
        sb.append(")");
        return sb.toString();
    }

}
