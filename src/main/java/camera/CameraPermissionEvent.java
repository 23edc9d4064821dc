/*
 * Carries one immutable flag that is true when the user granted the camera.
 */
package camera;

/**
 * Published on the app's event bus with the user's answer to the camera permission request.
 */
public final class CameraPermissionEvent {
    public final boolean granted;

    public CameraPermissionEvent(boolean granted) {
        this.granted = granted;
    }
}
