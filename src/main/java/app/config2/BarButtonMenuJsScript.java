/*
 * Immutable value for a menu-base bar button that carries a JavaScript source string in jsScript,
 * plus a normal and an active ConfigImage. The id is passed to BarButtonMenuBase and kept locally
 * for getId. Equality and hashing compare all four fields and treat null as a value, so an
 * all-null instance equals another all-null one and hashes to 0.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonMenuJsScript extends BarButtonMenuBase {
    public final String id;
    public final String jsScript;
    public final ConfigImage icon;
    public final ConfigImage activeIcon;

    public BarButtonMenuJsScript(String id, String jsScript, ConfigImage icon, ConfigImage activeIcon) {
        super(id, null);
        this.id = id;
        this.jsScript = jsScript;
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
        if (!(other instanceof BarButtonMenuJsScript)) return false;
        BarButtonMenuJsScript that = (BarButtonMenuJsScript) other;
        return Intrinsics.areEqual(id, that.id) &&
                Intrinsics.areEqual(jsScript, that.jsScript) &&
                Intrinsics.areEqual(icon, that.icon) &&
                Intrinsics.areEqual(activeIcon, that.activeIcon);
    }

    @Override
    public int hashCode() {
        // Standard fold with multiplier 31 and null as 0, taken in the same field order equals
        // uses, so equal objects always hash alike.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (jsScript != null ? jsScript.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (activeIcon != null ? activeIcon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BarButtonMenuJsScript(id=" + id + ", jsScript=" + jsScript + ", icon=" + icon + ", activeIcon=" + activeIcon + ")";
    }
}
