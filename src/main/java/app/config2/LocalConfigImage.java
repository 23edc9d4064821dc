/*
 * ConfigImage subtype naming an image by a name string, which alone drives equality, hashing and
 * printing.
 */
package app.config2;

import app.webview.StringUtil;
import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class LocalConfigImage extends ConfigImage {
   public final String name;

   public LocalConfigImage(String name) {
      // Passes 0 to the ConfigImage constructor.
      super(0);
      this.name = name;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof LocalConfigImage) {
            LocalConfigImage that = (LocalConfigImage)other;
            // A LocalConfigImage never equals a RemoteConfigImage, even with matching text,
            // because the type check comes first.
            if (Intrinsics.areEqual(this.name, that.name)) {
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
      String nameValue = this.name;
      int hash;
      if (nameValue != null) {
         // A null name hashes to 0.
         hash = nameValue.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("LocalConfigImage(name=");
      // StringUtil.appendToString receives the name and the closing parenthesis.
      return StringUtil.appendToString(builder, this.name, ")");
   }
}
