/*
 * Field-less action; no equals override, so equality is by identity.
 */
package app.config2;

public final class BarButtonActionNone extends BarButtonAction {
   public static final BarButtonActionNone INSTANCE = new BarButtonActionNone();

   public BarButtonActionNone() {
      super(0);
   }
}
