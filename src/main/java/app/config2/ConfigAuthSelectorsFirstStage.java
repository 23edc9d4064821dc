/*
 * Holds four selector strings for a first login stage: the form, the username field, the password
 * field and the submit button. The strings are stored as given. They take part in value equality,
 * hashing and the printed form in that same order.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigAuthSelectorsFirstStage {
    public final String formSelector;
    public final String usernameFieldSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    /**
     * All four arguments are Strings, so only their position tells them apart: form, username,
     * password, then submit.
     */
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
                // Fields are compared in order, and the first mismatch ends in false.
                // Intrinsics.areEqual treats null as equal only to null.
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
        // The hash is ((form*31+username)*31+password)*31+submit, with 0 for each null. For
        // example, hashes 1, 2, 3 and 4 give 29791+1922+93+4 = 31810. Large values wrap around, as
        // int arithmetic does.
        int result = (formSelector != null ? formSelector.hashCode() : 0);
        result = 31 * result + (usernameFieldSelector != null ? usernameFieldSelector.hashCode() : 0);
        result = 31 * result + (passwordFieldSelector != null ? passwordFieldSelector.hashCode() : 0);
        result = 31 * result + (submitButtonSelector != null ? submitButtonSelector.hashCode() : 0);
        return result;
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
