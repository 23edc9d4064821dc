/*
 * Bridge interface whose only member reports the name "exported", and it offers JavaScript no
 * methods.
 */
package js.bridge;

import jsbridge.JsInterface;

public final class ExportedJsInterface implements JsInterface {
   @Override
   public String getName() {
      return "exported";
   }
}
