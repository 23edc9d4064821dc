package app.state;

/**
 * The store a state holder owns.
 */
public final class Store {
}
