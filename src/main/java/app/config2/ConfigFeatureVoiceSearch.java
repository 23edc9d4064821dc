/*
 * Immutable configuration grouping a ScreenCorner position, an icon image, a language string and a
 * urlPattern string. equals, hashCode and toString all run over the four fields in constructor
 * order, and each field may be null.
 */
package app.config2;

import app.webview.StringUtil;
import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigFeatureVoiceSearch extends ConfigBase {
   public final ScreenCorner position;
   public final ConfigImage icon;
   public final String language;
   public final String urlPattern;

   public ConfigFeatureVoiceSearch(ScreenCorner position, ConfigImage icon, String language, String urlPattern) {
      // ConfigBase receives null here.
      super(null);
      this.position = position;
      this.icon = icon;
      this.language = language;
      this.urlPattern = urlPattern;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigFeatureVoiceSearch) {
            ConfigFeatureVoiceSearch that = (ConfigFeatureVoiceSearch)other;
            // Fields compare with Intrinsics.areEqual, so two null icons or two null patterns
            // count as equal.
            if (Intrinsics.areEqual(this.position, that.position) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.language, that.language) && Intrinsics.areEqual(this.urlPattern, that.urlPattern)) {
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
      // Preset to 0 and assigned below only when urlPattern is non-null.
      int patternHash = 0;
      int positionHash;
      if (positionValue != null) {
         // ScreenCorner is an enum whose hashCode is identity-based, so the overall hash can
         // change between program runs.
         positionHash = positionValue.hashCode();
      } else {
         positionHash = 0;
      }

      ConfigImage iconValue = this.icon;
      int iconHash;
      if (iconValue != null) {
         iconHash = iconValue.hashCode();
      } else {
         iconHash = 0;
      }

      String text = this.language;
      int languageHash;
      if (text != null) {
         languageHash = text.hashCode();
      } else {
         languageHash = 0;
      }

      text = this.urlPattern;
      if (text != null) {
         patternHash = text.hashCode();
      }

      // Example: hashes 1, 2, 3, 4 give ((1*31+2)*31+3)*31+4 = 31810.
      return ((positionHash * 31 + iconHash) * 31 + languageHash) * 31 + patternHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("ConfigFeatureVoiceSearch(position=");
      builder.append(this.position);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", language=");
      builder.append(this.language);
      builder.append(", urlPattern=");
      // StringUtil.appendToString takes the builder, the urlPattern and the closing parenthesis to
      // finish the string.
      return StringUtil.appendToString(builder, this.urlPattern, ")");
   }
}
