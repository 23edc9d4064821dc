/*
 * Immutable button defined only by an id and two images, a normal one and an active one. equals,
 * hashCode and toString cover these three fields in the same order. id is passed to BarButton and
 * duplicated here for getId.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonNativeCallback extends BarButton {
   public final String id;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonNativeCallback(String id, ConfigImage icon, ConfigImage activeIcon) {
      // BarButton ignores the null marker argument.
      super(id, null);
      this.id = id;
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
         if (other instanceof BarButtonNativeCallback) {
            BarButtonNativeCallback that = (BarButtonNativeCallback)other;
            // Null images are allowed: areEqual counts two nulls as equal.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
      // Starts at 0, so a null active image adds nothing to the final sum.
      int activeIconHash = 0;
      String idValue = this.id;
      int idHash;
      if (idValue != null) {
         idHash = idValue.hashCode();
      } else {
         idHash = 0;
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

      // Example: hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
      return (idHash * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Printed as BarButtonNativeCallback(id=..., icon=..., activeIcon=...).
      StringBuilder builder = StringBuilderFactory.create("BarButtonNativeCallback(id=");
      builder.append(this.id);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
