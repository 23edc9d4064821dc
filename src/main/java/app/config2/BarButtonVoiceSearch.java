/*
 * Immutable button carrying an id, a language string, a urlPattern string and two images. All five
 * fields feed equals, hashCode and toString in constructor order. The id is sent to BarButton and
 * also kept in this class, and getId returns that copy.
 */
package app.config2;

import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonVoiceSearch extends BarButton {
   public final String id;
   public final String language;
   public final String urlPattern;
   public final ConfigImage icon;
   public final ConfigImage activeIcon;

   public BarButtonVoiceSearch(String id, String language, String urlPattern, ConfigImage icon, ConfigImage activeIcon) {
      // BarButton takes the id and ignores the null second argument.
      super(id, null);
      this.id = id;
      this.language = language;
      this.urlPattern = urlPattern;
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
         if (other instanceof BarButtonVoiceSearch) {
            BarButtonVoiceSearch that = (BarButtonVoiceSearch)other;
            // Every field must match; Intrinsics.areEqual lets two null values count as equal.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.language, that.language) && Intrinsics.areEqual(this.urlPattern, that.urlPattern) && Intrinsics.areEqual(this.icon, that.icon) && Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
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
      // The String local is reused for id, language and urlPattern, and each gives 0 when null.
      String text = this.id;
      // Stays 0 for a null activeIcon, because only the non-null branch assigns it.
      int activeIconHash = 0;
      int idHash;
      if (text != null) {
         idHash = text.hashCode();
      } else {
         idHash = 0;
      }

      text = this.language;
      int languageHash;
      if (text != null) {
         languageHash = text.hashCode();
      } else {
         languageHash = 0;
      }

      text = this.urlPattern;
      int patternHash;
      if (text != null) {
         patternHash = text.hashCode();
      } else {
         patternHash = 0;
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

      // Example: hashes 1, 2, 3 with both images null give (((1*31+2)*31+3)*31+0)*31+0 = 985986.
      return (((idHash * 31 + languageHash) * 31 + patternHash) * 31 + iconHash) * 31 + activeIconHash;
   }

   @Override
   public String toString() {
      // Output is BarButtonVoiceSearch(id=..., language=..., urlPattern=..., icon=...,
      // activeIcon=...).
      StringBuilder builder = StringBuilderFactory.create("BarButtonVoiceSearch(id=");
      builder.append(this.id);
      builder.append(", language=");
      builder.append(this.language);
      builder.append(", urlPattern=");
      builder.append(this.urlPattern);
      builder.append(", icon=");
      builder.append(this.icon);
      builder.append(", activeIcon=");
      builder.append(this.activeIcon);
      builder.append(")");
      return builder.toString();
   }
}
