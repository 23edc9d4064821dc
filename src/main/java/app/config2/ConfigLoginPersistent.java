/*
 * Immutable login configuration that extends ConfigLoginCheck with a targetLoggedInUrl string.
 * loginData and loggedInStateCheck go to the superclass constructor and are also held here, where
 * the two overridden getters return them. equals, hashCode and toString cover all three fields, so
 * two instances with the same checks but different URLs are not equal.
 */
package app.config2;

import app.webview.StringUtil;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class ConfigLoginPersistent extends ConfigLoginCheck {
   public final ConfigLoginInfo loginData;
   public final ConfigLoggedInCheck loggedInStateCheck;
   public final String targetLoggedInUrl;

   public ConfigLoginPersistent(ConfigLoginInfo loginData, ConfigLoggedInCheck loggedInStateCheck, String targetLoggedInUrl) {
      // Only the two check values reach ConfigLoginCheck; the URL stays in this class.
      super(loginData, loggedInStateCheck);
      this.loginData = loginData;
      this.loggedInStateCheck = loggedInStateCheck;
      this.targetLoggedInUrl = targetLoggedInUrl;
   }

   @Override
   public ConfigLoggedInCheck getLoggedInCheck() {
      // Returns the locally stored check, which is the same reference given to the superclass.
      return this.loggedInStateCheck;
   }

   /**
    * getLoggedOutCheck returns loginData, the ConfigLoginInfo value, rather than a separate field.
    */
   @Override
   public ConfigLoginInfo getLoggedOutCheck() {
      return this.loginData;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ConfigLoginPersistent) {
            ConfigLoginPersistent that = (ConfigLoginPersistent)other;
            if (Intrinsics.areEqual(this.loginData, that.loginData) && Intrinsics.areEqual(this.loggedInStateCheck, that.loggedInStateCheck) && Intrinsics.areEqual(this.targetLoggedInUrl, that.targetLoggedInUrl)) {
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
      ConfigLoginInfo loginDataValue = this.loginData;
      // Preset to 0, so a null targetLoggedInUrl adds nothing.
      int urlHash = 0;
      int loginDataHash;
      if (loginDataValue != null) {
         loginDataHash = loginDataValue.hashCode();
      } else {
         loginDataHash = 0;
      }

      ConfigLoggedInCheck checkValue = this.loggedInStateCheck;
      int checkHash;
      if (checkValue != null) {
         checkHash = checkValue.hashCode();
      } else {
         checkHash = 0;
      }

      String urlValue = this.targetLoggedInUrl;
      if (urlValue != null) {
         urlHash = urlValue.hashCode();
      }

      // Example: hashes 1, 2, 3 give (1*31+2)*31+3 = 1026.
      return (loginDataHash * 31 + checkHash) * 31 + urlHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("ConfigLoginPersistent(loginData=");
      builder.append(this.loginData);
      builder.append(", loggedInStateCheck=");
      builder.append(this.loggedInStateCheck);
      builder.append(", targetLoggedInUrl=");
      // StringUtil.appendToString completes the text with the URL and the closing parenthesis.
      return StringUtil.appendToString(builder, this.targetLoggedInUrl, ")");
   }
}
