/*
 * Base for result injections whose script can depend on a form selector that is set after
 * construction. getScript chooses by variant: for variant 0 it passes formSelector to the
 * subclass's buildScript, and for any other variant it returns the inherited script field.
 */
package app.injection;

import kotlin.jvm.internal.Intrinsics;

public abstract class FormSelectorScript extends ResultInjection {
   public String formSelector;
   // 0 builds the script from the form selector; any other value uses the base script.
   public final int variant;

   public FormSelectorScript(int variant) {
      super("", null, 2);
      this.variant = variant;
   }

   public abstract String buildScript(String formSelector);

   @Override
   public String getScript() {
      switch (this.variant) {
         case 0: {
            String selector = this.formSelector;
            if (selector == null) {
               // Variant 0 with no selector set throws the uninitialized-property exception, so
               // setFormSelector must run before getScript.
               Intrinsics.throwUninitializedPropertyAccessException("formSelector");
               throw null;
            } else {
               return this.buildScript(selector);
            }
         }
         default:
            return this.script;
      }
   }

   public final void setFormSelector(String formSelector) {
      this.formSelector = formSelector;
   }
}
