/*
 * Immutable button holding an id, a script and a list of nested BarButton states. The list
 * reference is kept as given, so equality and hashing follow whatever the list holds when they
 * run. id is passed to BarButton and also kept locally for getId.
 */
package app.config2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import text.StringBuilderFactory;

public final class BarButtonMultiState extends BarButton {
   public final String id;
   public final String script;
   public final List<BarButton> states;

   public BarButtonMultiState(String id, String script, List<? extends BarButton> states) {
      super(id, null);
      this.id = id;
      this.script = script;
      // The unchecked cast only widens the element type view; no copy is made.
      this.states = (List<BarButton>)states;
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof BarButtonMultiState) {
            BarButtonMultiState that = (BarButtonMultiState)other;
            // List equality is element by element in order, using each nested button's own equals.
            if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.script, that.script) && Intrinsics.areEqual(this.states, that.states)) {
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
      String idValue = this.id;
      int statesHash = 0;
      int idHash;
      if (idValue != null) {
         idHash = idValue.hashCode();
      } else {
         idHash = 0;
      }

      String scriptValue = this.script;
      int scriptHash;
      if (scriptValue != null) {
         scriptHash = scriptValue.hashCode();
      } else {
         scriptHash = 0;
      }

      List<BarButton> statesValue = this.states;
      if (statesValue != null) {
         statesHash = statesValue.hashCode();
      }

      // Example: id and script hashes 2 and 3 with a null list give (2*31+3)*31+0 = 2015.
      return (idHash * 31 + scriptHash) * 31 + statesHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = StringBuilderFactory.create("BarButtonMultiState(id=");
      builder.append(this.id);
      builder.append(", script=");
      builder.append(this.script);
      builder.append(", states=");
      builder.append(this.states);
      builder.append(")");
      return builder.toString();
   }
}
