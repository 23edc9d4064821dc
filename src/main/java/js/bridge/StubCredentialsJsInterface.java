/*
 * Offers the same "auth" name and save_login signature as CredentialsJsInterface, but the method
 * only rejects null arguments and stores nothing.
 */
package js.bridge;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;
import jsbridge.JsInterface;

public final class StubCredentialsJsInterface implements JsInterface {
   @Override
   public String getName() {
      return "auth";
   }

   @JavascriptInterface
   public final void save_login(String login, String pass) {
      Intrinsics.checkParameterIsNotNull(login, "login");
      Intrinsics.checkParameterIsNotNull(pass, "pass");
   }
}
