/*
 * The id goes to BarButton with a null marker, and both icons are stored as given without null
 * checks.
 */
package app.config2;

import image.ConfigImage;

/**
 * Back button with its two icons.
 */
public final class BarButtonBack extends BarButton {
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonBack(String id, ConfigImage icon, ConfigImage activeIcon) {
      super(id, null);
      this.icon = icon;
      this.activeIcon = activeIcon;
   }
}
