/*
 * Immutable configuration pairing a ScreenCorner position with a urlPattern string, which together
 * decide equality, hashing and the printed form.
 */
package app.config2;

import app.webview.StringUtil;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigFeatureBarcodeScanner extends ConfigBase {
   public final ScreenCorner position;
   public final String urlPattern;

   public ConfigFeatureBarcodeScanner(ScreenCorner position, String urlPattern) {
      // Passes null to ConfigBase's constructor.
      super(null);
      this.position = position;
      this.urlPattern = urlPattern;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigFeatureBarcodeScanner) {
            ConfigFeatureBarcodeScanner that = (ConfigFeatureBarcodeScanner)other;
            if (Intrinsics.areEqual(this.position, that.position) && Intrinsics.areEqual(this.urlPattern, that.urlPattern)) {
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
      ScreenCorner positionValue = this.position;
      int patternHash = 0;
      int positionHash;
      if (positionValue != null) {
         // ScreenCorner is an enum, and enum hashCode is identity-based, so this value can differ
         // from one run of the program to the next.
         positionHash = positionValue.hashCode();
      } else {
         positionHash = 0;
      }

      String patternValue = this.urlPattern;
      if (patternValue != null) {
         patternHash = patternValue.hashCode();
      }

      // Example: position hash 7 and pattern hash 2 give 7*31+2 = 219.
      return positionHash * 31 + patternHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("ConfigFeatureBarcodeScanner(position=");
      builder.append(this.position);
      builder.append(", urlPattern=");
      // The builder holds the class prefix, the position and the label urlPattern=, and
      // StringUtil.appendToString receives the pattern and the closing parenthesis.
      return StringUtil.appendToString(builder, this.urlPattern, ")");
   }
}
