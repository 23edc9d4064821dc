/*
 * Holds the script text as given, taken from the "script" string that LoginCheckParser reads.
 */
package app.config2;

/**
 * Script whose result tells whether the user is logged in.
 */
public final class ConfigScriptCheck {
   public final String value;

   public ConfigScriptCheck(String value) {
      this.value = value;
   }
}
