package app.config2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selectors for a form with a password field but no username field. All three fields feed equals,
 * hashCode and toString in the same order.
 */
public final class ConfigAuthSelectorsSecondStage {
    public final String formSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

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
        final String formSelector = this.formSelector;
        int hashCode;
        if (formSelector != null) {
            hashCode = formSelector.hashCode();
        }
        else {
            hashCode = 0;
        }
        final int n = hashCode * 31;
        final String passwordFieldSelector = this.passwordFieldSelector;
        int hashCode2;
        if (passwordFieldSelector != null) {
            hashCode2 = passwordFieldSelector.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        final int n2 = (n + hashCode2) * 31;
        final String submitButtonSelector = this.submitButtonSelector;
        int hashCode3;
        if (submitButtonSelector != null) {
            hashCode3 = submitButtonSelector.hashCode();
        }
        else {
            hashCode3 = 0;
        }
        return n2 + hashCode3;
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
