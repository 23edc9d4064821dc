/*
 * Immutable removal rule made of four strings: a label, a selector to remove, a sub-selector to
 * check and an inner-HTML string to check, all kept as given. equals, hashCode and toString cover
 * all four fields in declaration order. Null fields are allowed and count as equal to each other.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigSelectorToRemove {
    public final String label;
    public final String selectorToRemove;
    public final String subSelectorToCheck;
    public final String innerHtmlToCheck;

    public ConfigSelectorToRemove(String label, String selectorToRemove, String subSelectorToCheck, String innerHtmlToCheck) {
        this.label = label;
        this.selectorToRemove = selectorToRemove;
        this.subSelectorToCheck = subSelectorToCheck;
        this.innerHtmlToCheck = innerHtmlToCheck;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConfigSelectorToRemove)) return false;
        ConfigSelectorToRemove that = (ConfigSelectorToRemove) other;
        return Intrinsics.areEqual(label, that.label) &&
                Intrinsics.areEqual(selectorToRemove, that.selectorToRemove) &&
                Intrinsics.areEqual(subSelectorToCheck, that.subSelectorToCheck) &&
                Intrinsics.areEqual(innerHtmlToCheck, that.innerHtmlToCheck);
    }

    @Override
    public int hashCode() {
        // Fields fold in the same order equals checks them. With label "a" and the rest null, the
        // result is 97 * 31^3 = 2889727.
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + (selectorToRemove != null ? selectorToRemove.hashCode() : 0);
        result = 31 * result + (subSelectorToCheck != null ? subSelectorToCheck.hashCode() : 0);
        result = 31 * result + (innerHtmlToCheck != null ? innerHtmlToCheck.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigSelectorToRemove(label=" + label + ", selectorToRemove=" + selectorToRemove +
                ", subSelectorToCheck=" + subSelectorToCheck + ", innerHtmlToCheck=" + innerHtmlToCheck + ")";
    }
}
