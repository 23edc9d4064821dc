/*
 * Adds no state and passes the id and constructor marker straight to BarButton for its menu
 * subclasses.
 */
package app.config2;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base of the menu bar buttons.
 */
public abstract class BarButtonMenuBase extends BarButton {
   public BarButtonMenuBase(String id, DefaultConstructorMarker marker) {
      super(id, marker);
   }
}
