/*
 * Lists the three values a ConfigScript's execution field can take.
 */
package app.config2;

public enum ScriptInjectionTime {
    DocumentStart,
    DocumentEnd,
    Continuous;
}
