/*
 * Immutable button that pairs an id with a url and two images. All four fields take part in
 * equals, hashCode and toString, always in the order id, url, icon, activeIcon. The id is handed
 * to BarButton and also stored in this class for getId.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonShortcut extends BarButton {
   public final String id;
   public final String url;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonShortcut(String id, String url, ConfigImage icon, ConfigImage activeIcon) {
      // BarButton ignores the second argument, so null is passed.
      super(id, null);
      this.id = id;
      this.url = url;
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
         if (other instanceof BarButtonShortcut) {
            BarButtonShortcut that = (BarButtonShortcut)other;
            // Checks stop at the first mismatch, and each comparison tolerates null through
            // Intrinsics.areEqual.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.url, that.url) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
      String idValue = this.id;
      // Preset to 0 because only the non-null branch below assigns it.
      int activeIconHash = 0;
      int idHash;
      if (idValue != null) {
         idHash = idValue.hashCode();
      } else {
         idHash = 0;
      }

      String urlValue = this.url;
      int urlHash;
      if (urlValue != null) {
         urlHash = urlValue.hashCode();
      } else {
         urlHash = 0;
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

      // Example: id 1, url 2, a null icon (0) and activeIcon 5 give ((1*31+2)*31+0)*31+5 = 31718.
      return ((idHash * 31 + urlHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Each field is added with StringBuilder.append, so nulls print as null.
      StringBuilder builder = StringBuilderFactory.create("BarButtonShortcut(id=");
      builder.append(this.id);
      builder.append(", url=");
      builder.append(this.url);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
