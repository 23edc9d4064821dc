/*
 * Immutable button defined by an id, a jsSelector string, a hideButtonWhenNotAvailable flag and
 * two images. equals, hashCode and toString all use the five fields in constructor order, so
 * changing one field affects all three. The id reaches BarButton and is also stored here for
 * getId.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonToggleJsSelector extends BarButton {
   public final String id;
   public final String jsSelector;
   public final boolean hideButtonWhenNotAvailable;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonToggleJsSelector(String id, String jsSelector, boolean hideButtonWhenNotAvailable, ConfigImage icon, ConfigImage activeIcon) {
      // Null is passed for the marker, which BarButton does not read.
      super(id, null);
      this.id = id;
      this.jsSelector = jsSelector;
      this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
      this.icon = icon;
      this.activeIcon = activeIcon;
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof BarButtonToggleJsSelector) {
            BarButtonToggleJsSelector that = (BarButtonToggleJsSelector)other;
            // The flag is compared with ==, while the reference fields use null-tolerant
            // Intrinsics.areEqual.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.jsSelector, that.jsSelector) && this.hideButtonWhenNotAvailable == that.hideButtonWhenNotAvailable && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      String text = this.id;
      // Left at 0 when activeIcon is null, since only the non-null branch below assigns it.
      int activeIconHash = 0;
      int idHash;
      if (text != null) {
         idHash = text.hashCode();
      } else {
         idHash = 0;
      }

      text = this.jsSelector;
      int selectorHash;
      if (text != null) {
         selectorHash = text.hashCode();
      } else {
         selectorHash = 0;
      }

      boolean hide = this.hideButtonWhenNotAvailable;
      int hideHash = 0;
      // The flag contributes 1 when true and 0 when false.
      if (hide) {
         hideHash = 1;
      }

      ConfigImage image = this.icon;
      int iconHash;
      if (image != null) {
         iconHash = image.hashCode();
      } else {
         iconHash = 0;
      }

      image = this.activeIcon;
      if (image != null) {
         activeIconHash = image.hashCode();
      }

      // Example: id hash 1, a null selector, flag true and null images give
      // (((1*31+0)*31+1)*31+0)*31+0 = 924482.
      return (((idHash * 31 + selectorHash) * 31 + hideHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Booleans print as true or false, and null references print as null.
      StringBuilder builder = StringBuilderFactory.create("BarButtonToggleJsSelector(id=");
      builder.append(this.id);
      builder.append(", jsSelector=");
      builder.append(this.jsSelector);
      builder.append(", hideButtonWhenNotAvailable=");
      builder.append(this.hideButtonWhenNotAvailable);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
