/*
 * Cart action carrying a URL string, which alone drives equality, hashing and the printed form.
 */
package app.config2;

import app.webview.StringUtil;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonCartActionUrl extends BarButtonAction {
   public final String url;

   public BarButtonCartActionUrl(String url) {
      super(0);
      this.url = url;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         // Only another BarButtonCartActionUrl can match, never a script action with the same
         // text.
         if (other instanceof BarButtonCartActionUrl) {
            BarButtonCartActionUrl that = (BarButtonCartActionUrl)other;
            if (Intrinsics.areEqual(this.url, that.url)) {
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
      String urlValue = this.url;
      int hash;
      // The hash is the URL's own hash, or 0 when the URL is null.
      if (urlValue != null) {
         hash = urlValue.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("BarButtonCartActionUrl(url=");
      // StringUtil.appendToString gets the prefixed builder, the URL and the closing parenthesis.
      return StringUtil.appendToString(builder, this.url, ")");
   }
}
