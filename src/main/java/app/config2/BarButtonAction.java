/*
 * Abstract base for action and title values; constructor argument ignored.
 */
package app.config2;

public abstract class BarButtonAction {
   public BarButtonAction(int unused) {
   }
}
