/*
 * Cart action carrying a script string, which alone decides equality, hashing and the printed
 * form.
 */
package app.config2;

import app.webview.StringUtil;
import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonCartActionScript extends BarButtonAction {
   public final String script;

   public BarButtonCartActionScript(String script) {
      // BarButtonAction ignores the value passed here.
      super(0);
      this.script = script;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof BarButtonCartActionScript) {
            BarButtonCartActionScript that = (BarButtonCartActionScript)other;
            if (Intrinsics.areEqual(this.script, that.script)) {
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
      String scriptValue = this.script;
      int hash;
      // A null script hashes to 0; otherwise the hash is the string's own hash.
      if (scriptValue != null) {
         hash = scriptValue.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("BarButtonCartActionScript(script=");
      // The class-name prefix is built here, and StringUtil.appendToString receives the script and
      // the closing parenthesis.
      return StringUtil.appendToString(builder, this.script, ")");
   }
}
