/*
 * ConfigImage subtype identifying an image by a url string, which alone sets equality, hash and
 * printed form.
 */
package app.config2;

import app.webview.StringUtil;
import image.ConfigImage;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class RemoteConfigImage extends ConfigImage {
   public final String url;

   public RemoteConfigImage(String url) {
      // The ConfigImage constructor gets 0.
      super(0);
      this.url = url;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof RemoteConfigImage) {
            RemoteConfigImage that = (RemoteConfigImage)other;
            // Equal only to another RemoteConfigImage whose url is equal or also null.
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
      if (urlValue != null) {
         // A null url gives hash 0.
         hash = urlValue.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("RemoteConfigImage(url=");
      // StringUtil.appendToString finishes the text with the url and the closing parenthesis.
      return StringUtil.appendToString(builder, this.url, ")");
   }
}
