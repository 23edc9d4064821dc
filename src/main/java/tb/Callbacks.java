package tb;

/**
 * Callbacks attached to a definition; the app attaches none.
 */
public final class Callbacks {
}
