package bridges;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import jsbridge.JsInterface;

/**
 * Tells page scripts that they run inside the app: `NativeInterface.isApp()` is true.
 */
public final class NativeBridge implements JsInterface {
    public final Activity activity;

    public NativeBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        return "NativeInterface";
    }

    @JavascriptInterface
    public boolean isApp() {
        return true;
    }
}
