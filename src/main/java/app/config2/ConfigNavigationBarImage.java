/*
 * Immutable value, typed as a BarButtonAction, that pairs a ConfigImage with an Alignment title
 * position; both fields drive equals, hashCode and toString.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigNavigationBarImage extends BarButtonAction {
   public final ConfigImage image;
   public final Alignment titlePosition;

   public ConfigNavigationBarImage(ConfigImage image, Alignment titlePosition) {
      // BarButtonAction ignores this argument.
      super(0);
      this.image = image;
      this.titlePosition = titlePosition;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigNavigationBarImage) {
            ConfigNavigationBarImage that = (ConfigNavigationBarImage)other;
            // Both fields compare through Intrinsics.areEqual, so nulls are allowed and two nulls
            // match.
            if (Intrinsics.areEqual(this.image, that.image) && Intrinsics.areEqual(this.titlePosition, that.titlePosition)) {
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
      ConfigImage imageValue = this.image;
      // Preset to 0, so a null titlePosition contributes nothing.
      int positionHash = 0;
      int imageHash;
      if (imageValue != null) {
         imageHash = imageValue.hashCode();
      } else {
         imageHash = 0;
      }

      Alignment positionValue = this.titlePosition;
      if (positionValue != null) {
         positionHash = positionValue.hashCode();
      }

      // Example: image hash 4 and position hash 1 give 4*31+1 = 125.
      return imageHash * 31 + positionHash;
   }

   @Override
   public String toString() {
      // Printed as ConfigNavigationBarImage(image=..., titlePosition=...), with null shown for
      // missing fields.
      StringBuilder builder = StringBuilderFactory.create("ConfigNavigationBarImage(image=");
      builder.append(this.image);
      builder.append(", titlePosition=");
      builder.append(this.titlePosition);
      builder.append(")");
      return builder.toString();
   }
}
