/*
 * Immutable holder for two lists of BarButton, one for the left side and one for the right, with
 * equality, hashing and printing over both lists in that order. Its only superclass is Object.
 */
package app.config2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigNavigationBarButtons {
   public final List<BarButton> leftButtons;
   public final List<BarButton> rightButtons;

   public ConfigNavigationBarButtons(List<? extends BarButton> leftButtons, List<? extends BarButton> rightButtons) {
      // The unchecked casts only change the element type view; the lists are stored as given,
      // without copying.
      this.leftButtons = (List<BarButton>)leftButtons;
      this.rightButtons = (List<BarButton>)rightButtons;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigNavigationBarButtons) {
            ConfigNavigationBarButtons that = (ConfigNavigationBarButtons)other;
            // List equality is ordered and element-wise, so the same buttons in another order do
            // not match.
            if (Intrinsics.areEqual(this.leftButtons, that.leftButtons) && Intrinsics.areEqual(this.rightButtons, that.rightButtons)) {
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
      List<BarButton> buttons = this.leftButtons;
      int rightHash = 0;
      int leftHash;
      if (buttons != null) {
         leftHash = buttons.hashCode();
      } else {
         leftHash = 0;
      }

      buttons = this.rightButtons;
      if (buttons != null) {
         rightHash = buttons.hashCode();
      }

      // Example: left hash 2 and right hash 5 give 2*31+5 = 67.
      return leftHash * 31 + rightHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("ConfigNavigationBarButtons(leftButtons=");
      builder.append(this.leftButtons);
      builder.append(", rightButtons=");
      builder.append(this.rightButtons);
      builder.append(")");
      return builder.toString();
   }
}
