/*
 * Immutable menu entry holding a title, a link string and a ConfigImage, with equality, hashing
 * and printing over all three in that order; it extends no project type.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class MenuItem {
   public final String title;
   public final String link;
   public final ConfigImage image;

   public MenuItem(String title, String link, ConfigImage image) {
      this.title = title;
      this.link = link;
      this.image = image;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof MenuItem) {
            MenuItem that = (MenuItem)other;
            // Every field must match; nulls are accepted and two nulls count as equal.
            if (Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.link, that.link) && Intrinsics.areEqual(this.image, that.image)) {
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
      String titleValue = this.title;
      // Preset to 0, so a null image contributes nothing.
      int imageHash = 0;
      int titleHash;
      if (titleValue != null) {
         titleHash = titleValue.hashCode();
      } else {
         titleHash = 0;
      }

      String linkValue = this.link;
      int linkHash;
      if (linkValue != null) {
         linkHash = linkValue.hashCode();
      } else {
         linkHash = 0;
      }

      ConfigImage imageValue = this.image;
      if (imageValue != null) {
         imageHash = imageValue.hashCode();
      }

      // Example: title hash 1, a null link (0) and image hash 2 give (1*31+0)*31+2 = 963.
      return (titleHash * 31 + linkHash) * 31 + imageHash;
   }

   @Override
   public String toString() {
      // Printed as MenuItem(title=..., link=..., image=...), with null shown for a missing field.
      StringBuilder builder = StringBuilderFactory.create("MenuItem(title=");
      builder.append(this.title);
      builder.append(", link=");
      builder.append(this.link);
      builder.append(", image=");
      builder.append(this.image);
      builder.append(")");
      return builder.toString();
   }
}
