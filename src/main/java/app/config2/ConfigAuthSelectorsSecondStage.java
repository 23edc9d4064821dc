/*
 * Holds three selector strings for a second login stage: the form, the password field and the
 * submit button, with no username field. They are stored as given and used in value equality,
 * hashing and the printed form.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigAuthSelectorsSecondStage {
    public final String formSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    /**
     * The three String arguments go in the order form, password, submit. Swapping any two still
     * compiles.
     */
    public ConfigAuthSelectorsSecondStage(final String formSelector, final String passwordFieldSelector, final String submitButtonSelector) {
        this.formSelector = formSelector;
        this.passwordFieldSelector = passwordFieldSelector;
        this.submitButtonSelector = submitButtonSelector;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ConfigAuthSelectorsSecondStage) {
                final ConfigAuthSelectorsSecondStage configAuthSelectorsSecondStage = (ConfigAuthSelectorsSecondStage) other;
                // Compares form, then password, then submit. The first mismatch ends in false, and
                // nulls match only nulls.
                if (Intrinsics.areEqual(this.formSelector, configAuthSelectorsSecondStage.formSelector)) {
                    if (Intrinsics.areEqual(this.passwordFieldSelector, configAuthSelectorsSecondStage.passwordFieldSelector)) {
                        if (Intrinsics.areEqual(this.submitButtonSelector, configAuthSelectorsSecondStage.submitButtonSelector)) {
                            return true;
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
        // The hash is (form*31+password)*31+submit, using 0 for each null. For example, hashes 1,
        // 2 and 3 give 961+62+3 = 1026.
        int result = (formSelector != null ? formSelector.hashCode() : 0);
        result = 31 * result + (passwordFieldSelector != null ? passwordFieldSelector.hashCode() : 0);
        result = 31 * result + (submitButtonSelector != null ? submitButtonSelector.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConfigAuthSelectorsSecondStage(formSelector=");
        sb.append(this.formSelector);
        sb.append(", passwordFieldSelector=");
        sb.append(this.passwordFieldSelector);
        sb.append(", submitButtonSelector=");
        sb.append(this.submitButtonSelector);
        sb.append(")");
        return sb.toString();
    }

}
