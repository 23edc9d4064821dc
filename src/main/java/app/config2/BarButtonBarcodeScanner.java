/*
 * Immutable value holding one barcode-scanner bar button: an id, a URL pattern and two ConfigImage
 * icons, all stored as given with no null checks. The id is passed to the BarButton constructor
 * and also kept in a local field that getId returns. equals, hashCode and toString each cover all
 * four fields, so two instances with the same values behave as the same key in a map or set.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;

public final class BarButtonBarcodeScanner extends BarButton {
    public final String id;
    public final String urlPattern;
    public final ConfigImage icon;
    public final ConfigImage activeIcon;

    public BarButtonBarcodeScanner(String id, String urlPattern, ConfigImage icon, ConfigImage activeIcon) {
        // The id is handed up with null as the second argument, before the local copies are
        // assigned.
        super(id, null);
        this.id = id;
        this.urlPattern = urlPattern;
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
        if (!(other instanceof BarButtonBarcodeScanner)) return false;
        BarButtonBarcodeScanner that = (BarButtonBarcodeScanner) other;
        // Intrinsics.areEqual is the null-safe comparison from the Kotlin runtime, so two null
        // fields count as equal and a null on one side only returns false.
        return Intrinsics.areEqual(id, that.id) &&
                Intrinsics.areEqual(urlPattern, that.urlPattern) &&
                Intrinsics.areEqual(icon, that.icon) &&
                Intrinsics.areEqual(activeIcon, that.activeIcon);
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (urlPattern != null ? urlPattern.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (activeIcon != null ? activeIcon.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BarButtonBarcodeScanner(id=" + id + ", urlPattern=" + urlPattern + ", icon=" + icon + ", activeIcon=" + activeIcon + ")";
    }
}
