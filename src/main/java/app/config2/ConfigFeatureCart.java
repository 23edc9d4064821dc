/*
 * Immutable configuration holding one shouldShowZero flag, which alone decides equality, hash and
 * printed form.
 */
package app.config2;

import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigFeatureCart extends ConfigBase {
   public final boolean shouldShowZero;

   public ConfigFeatureCart(boolean shouldShowZero) {
      // Passes null to ConfigBase's constructor.
      super(null);
      this.shouldShowZero = shouldShowZero;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigFeatureCart) {
            ConfigFeatureCart that = (ConfigFeatureCart)other;
            // Any two instances with the same flag are equal, so by equality only two distinct
            // values exist.
            if (this.shouldShowZero == that.shouldShowZero) {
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
      boolean showZero = this.shouldShowZero;

      int hash;
      // The hash is 1 for true and 0 for false.
      if (showZero) {
         hash = 1;
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      // Prints ConfigFeatureCart(shouldShowZero=true) or ConfigFeatureCart(shouldShowZero=false).
      StringBuilder builder = StringBuilderFactory.create("ConfigFeatureCart(shouldShowZero=");
      builder.append(this.shouldShowZero);
      builder.append(")");
      return builder.toString();
   }
}
