/*
 * A variant-0 FormSelectorScript whose built script is always empty. getScript still reads
 * formSelector, so setFormSelector must be called first or getScript throws.
 */
package app.injection;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyFormSelectorScript extends FormSelectorScript {
   public static final EmptyFormSelectorScript EMPTY = new EmptyFormSelectorScript();

   public EmptyFormSelectorScript() {
      super(0);
   }

   @Override
   public String buildScript(String formSelector) {
      Intrinsics.checkNotNullParameter(formSelector, "formSelector");
      return "";
   }
}
