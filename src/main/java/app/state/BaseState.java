package app.state;

/**
 * Base of the app's state holders.
 */
public abstract class BaseState {
}
