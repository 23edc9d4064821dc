/*
 * Enum of four title placements: Right, Center, Badge and None.
 */
package app.config2;

public enum TitlePosition {
   Right,
   Center,
   Badge,
   None;

}
