/*
 * Keeps the menu's id, its list of items and the normal and active icons as given; the list is
 * held by reference, not copied.
 */
package app.config2;

import image.ConfigImage;
import java.util.List;

/**
 * Menu button that opens a side menu of fixed items.
 */
public final class BarButtonMenuHamburger extends BarButtonMenuBase {
   public final List<MenuItem> items;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonMenuHamburger(String id, List<MenuItem> items, ConfigImage icon, ConfigImage activeIcon) {
      super(id, null);
      this.items = items;
      this.icon = icon;
      this.activeIcon = activeIcon;
   }
}
