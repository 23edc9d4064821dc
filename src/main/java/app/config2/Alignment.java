/*
 * Enumerates two alignment values, Center and Left, carrying no other data.
 */
package app.config2;

public enum Alignment {
    Center,
    Left;
}
