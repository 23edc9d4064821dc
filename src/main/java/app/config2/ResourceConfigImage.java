/*
 * Field-less ConfigImage subtype; any two instances are equal, all hash to 0 and all print the
 * same fixed text.
 */
package app.config2;

import java.util.Objects;

import image.ConfigImage;

public final class ResourceConfigImage extends ConfigImage {
   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (!(other instanceof ResourceConfigImage)) {
            return false;
         }

         Objects.requireNonNull((ResourceConfigImage)other);
      }

      return true;
   }

   @Override
   public int hashCode() {
      return 0;
   }

   @Override
   public String toString() {
      return "ResourceConfigImage(id=0)";
   }

   /**
    * Protected in a final class, so only code in this package can construct it.
    */
   protected ResourceConfigImage() {
      super(0);
   }
}
