package callbacks;

/**
 * The host a WebController is given through setCallback.
 */
public interface ControllerCallback {
}
