/*
 * Immutable value describing a cart button: an id, a visual, an action, a flag for showing zero,
 * and normal and active images. The id goes to the BarButton constructor and is also kept in a
 * field of its own, which getId returns. equals, hashCode and toString each walk all six fields in
 * constructor order, so two carts match only when every field matches.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonCart extends BarButton {
   public final String id;
   public final BarButtonCartVisual visual;
   public final BarButtonAction action;
   public final boolean shouldShowZero;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonCart(String id, BarButtonCartVisual visual, BarButtonAction action, boolean shouldShowZero, ConfigImage icon, ConfigImage activeIcon) {
      // The base constructor ignores its second argument, so null is passed; both copies of id
      // hold the same reference.
      super(id, null);
      this.id = id;
      this.visual = visual;
      this.action = action;
      this.shouldShowZero = shouldShowZero;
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
         if (other instanceof BarButtonCart) {
            BarButtonCart that = (BarButtonCart)other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so the
            // nullable fields compare without a separate null check.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.visual, that.visual) && Intrinsics.areEqual(this.action, that.action) && this.shouldShowZero == that.shouldShowZero && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
      int activeIconHash = 0;
      int idHash;
      if (idValue != null) {
         idHash = idValue.hashCode();
      } else {
         idHash = 0;
      }

      BarButtonCartVisual visualValue = this.visual;
      int visualHash;
      if (visualValue != null) {
         visualHash = visualValue.hashCode();
      } else {
         visualHash = 0;
      }

      BarButtonAction actionValue = this.action;
      int actionHash;
      if (actionValue != null) {
         actionHash = actionValue.hashCode();
      } else {
         actionHash = 0;
      }

      boolean showZero = this.shouldShowZero;
      int showZeroHash = 0;
      // A boolean contributes 1 when true and 0 when false.
      if (showZero) {
         showZeroHash = 1;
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

      // Standard 31-multiplier fold, where int overflow just wraps; for example, with every
      // reference null and shouldShowZero true the result is 1*31*31 = 961.
      return ((((idHash * 31 + visualHash) * 31 + actionHash) * 31 + showZeroHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Output looks like BarButtonCart(id=..., visual=..., ...), using each field's own toString.
      StringBuilder builder = StringBuilderFactory.create("BarButtonCart(id=");
      builder.append(this.id);
      builder.append(", visual=");
      builder.append(this.visual);
      builder.append(", action=");
      builder.append(this.action);
      builder.append(", shouldShowZero=");
      builder.append(this.shouldShowZero);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
