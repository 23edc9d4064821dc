/*
 * Immutable value for a menu-base bar button driven by a JavaScript selector string, with a flag
 * for hiding the button when it is unavailable and two ConfigImage icons. Every field is set once
 * in the constructor, and the id is also passed up to BarButtonMenuBase. equals, hashCode and
 * toString cover all five fields.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonMenuJsSelector extends BarButtonMenuBase {
    public final String id;
    public final String jsSelector;
    public final boolean hideButtonWhenNotAvailable;
    public final ConfigImage icon;
    public final ConfigImage activeIcon;

    public BarButtonMenuJsSelector(String id, String jsSelector, boolean hideButtonWhenNotAvailable, ConfigImage icon, ConfigImage activeIcon) {
        super(id, null);
        this.id = id;
        this.jsSelector = jsSelector;
        this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BarButtonMenuJsSelector)) return false;
        BarButtonMenuJsSelector that = (BarButtonMenuJsSelector) other;
        // The flag is primitive and is compared with ==, while the strings and images go through
        // the null-safe Intrinsics.areEqual.
        return Intrinsics.areEqual(id, that.id) &&
                Intrinsics.areEqual(jsSelector, that.jsSelector) &&
                hideButtonWhenNotAvailable == that.hideButtonWhenNotAvailable &&
                Intrinsics.areEqual(icon, that.icon) &&
                Intrinsics.areEqual(activeIcon, that.activeIcon);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (jsSelector != null ? jsSelector.hashCode() : 0);
        // The boolean folds in as 1 or 0. With only the flag true and every other field null, the
        // running result goes 0, 0, 1, 31, 961.
        result = 31 * result + (hideButtonWhenNotAvailable ? 1 : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (activeIcon != null ? activeIcon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BarButtonMenuJsSelector(id=" + id + ", jsSelector=" + jsSelector +
                ", hideButtonWhenNotAvailable=" + hideButtonWhenNotAvailable +
                ", icon=" + icon + ", activeIcon=" + activeIcon + ")";
    }
}
