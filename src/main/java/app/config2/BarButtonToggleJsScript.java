/*
 * Immutable button holding an id, a jsScript string and two images. The four fields drive equals,
 * hashCode and toString in constructor order. The id goes to BarButton as well as to the local
 * field that getId returns.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonToggleJsScript extends BarButton {
   public final String id;
   public final String jsScript;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonToggleJsScript(String id, String jsScript, ConfigImage icon, ConfigImage activeIcon) {
      // The null second argument is ignored by BarButton's constructor.
      super(id, null);
      this.id = id;
      this.jsScript = jsScript;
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
         if (other instanceof BarButtonToggleJsScript) {
            BarButtonToggleJsScript that = (BarButtonToggleJsScript)other;
            // Two buttons with equal jsScript but different ids are not equal; every field must
            // match.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.jsScript, that.jsScript) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
      // One String local is reused for id and then jsScript, and each null becomes hash 0.
      String text = this.id;
      int activeIconHash = 0;
      int idHash;
      if (text != null) {
         idHash = text.hashCode();
      } else {
         idHash = 0;
      }

      text = this.jsScript;
      int scriptHash;
      if (text != null) {
         scriptHash = text.hashCode();
      } else {
         scriptHash = 0;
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

      // Example: hashes 1, 1, 0, 0 give ((1*31+1)*31+0)*31+0 = 30752.
      return ((idHash * 31 + scriptHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Output form is BarButtonToggleJsScript(id=..., jsScript=..., icon=..., activeIcon=...),
      // with null printed for missing values.
      StringBuilder builder = StringBuilderFactory.create("BarButtonToggleJsScript(id=");
      builder.append(this.id);
      builder.append(", jsScript=");
      builder.append(this.jsScript);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
