/*
 * Adds a JavaScript object to page scripts under a fixed name, and its one method hands the camera
 * request to the Activity's UI thread.
 */
package bridges;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.ui.TaskRunnable;
import camera.CameraPermissionHelper;
import jsbridge.JsInterface;

/**
 * Lets page scripts ask the app for the camera with `NativeInterface.requestCameraPermission()`:
 * the app asks Android for it, and the answer comes back to the main screen on the app's event bus.
 */
public final class NativeBridge implements JsInterface {
    public final Activity activity;

    public NativeBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        // Scripts reach the object under this exact, case-sensitive name.
        return "NativeInterface";
    }

    // JavaScript interface methods run off the main thread.
    @JavascriptInterface
    public void requestCameraPermission() {
        // A new helper and task are built for each call, so repeated calls from the page each
        // queue their own request.
        activity.runOnUiThread(new TaskRunnable(new CameraPermissionHelper(activity)));
    }
}
