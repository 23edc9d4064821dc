package app.config2;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base bar button; stores the id each subclass passes up.
 */
public abstract class BarButton {
   public final String id;

   // the second parameter is not used
   public BarButton(String id, DefaultConstructorMarker marker) {
      this.id = id;
   }

   public String getId() {
      return this.id;
   }
}
