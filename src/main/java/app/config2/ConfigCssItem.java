/*
 * Immutable triple of a label, a CSS selector string and a properties string, with value-based
 * equals, hashCode and toString over all three fields in that order.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigCssItem {
    public final String label;
    public final String selector;
    public final String properties;

    public ConfigCssItem(String label, String selector, String properties) {
        this.label = label;
        this.selector = selector;
        this.properties = properties;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConfigCssItem)) return false;
        ConfigCssItem that = (ConfigCssItem) other;
        return Intrinsics.areEqual(label, that.label) && Intrinsics.areEqual(selector, that.selector) && Intrinsics.areEqual(properties, that.properties);
    }

    @Override
    public int hashCode() {
        // Null fields add 0. With label "a" and the other two null, the result is "a".hashCode() =
        // 97, times 31 twice, giving 97 * 961 = 93217.
        int result = label != null ? label.hashCode() : 0;
        result = 31 * result + (selector != null ? selector.hashCode() : 0);
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigCssItem(label=" + label + ", selector=" + selector + ", properties=" + properties + ")";
    }
}
