/*
 * Wraps an Activity in a final field so that NativeBridge can pass it on, inside a TaskRunnable,
 * to the UI thread.
 */
package camera;

import android.app.Activity;

/**
 * Holds the Activity from which the camera permission request screen is opened.
 */
public final class CameraPermissionHelper {
    public final Activity activity;

    public CameraPermissionHelper(Activity activity) {
        this.activity = activity;
    }
}
