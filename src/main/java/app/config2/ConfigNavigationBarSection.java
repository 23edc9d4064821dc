package app.config2;

import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

/**
 * BarButtonAction subtype holding only an Alignment title position, which alone decides equality,
 * hash and printed form.
 */
public final class ConfigNavigationBarSection extends BarButtonAction {
   public final Alignment titlePosition;

   public ConfigNavigationBarSection(Alignment titlePosition) {
      // BarButtonAction ignores the argument.
      super(0);
      this.titlePosition = titlePosition;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigNavigationBarSection) {
            ConfigNavigationBarSection that = (ConfigNavigationBarSection)other;
            // Two instances match when their titlePosition values are equal or both null.
            if (Intrinsics.areEqual(this.titlePosition, that.titlePosition)) {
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
      Alignment positionValue = this.titlePosition;
      int hash;
      if (positionValue != null) {
         // The hash is titlePosition's own hash, or 0 when it is null.
         hash = positionValue.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      // Output is ConfigNavigationBarSection(titlePosition=...).
      StringBuilder builder = StringBuilderFactory.create("ConfigNavigationBarSection(titlePosition=");
      builder.append(this.titlePosition);
      builder.append(")");
      return builder.toString();
   }
}
