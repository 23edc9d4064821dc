package tb;

/**
 * Extra values attached to a definition; the app attaches none.
 */
public final class Properties {
}
