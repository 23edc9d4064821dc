/*
 * Adds a JavaScript object that turns a page-supplied string into a plain-text ACTION_SEND intent.
 */
package bridges;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import jsbridge.JsInterface;

/**
 * Lets page scripts open the system share sheet with `ShareInterface.share(text)`.
 */
public final class ShareBridge implements JsInterface {
    public final Activity activity;

    public ShareBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String getName() {
        // Scripts reach the object under this exact, case-sensitive name.
        return "ShareInterface";
    }

    @JavascriptInterface
    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has no title and starts from the held Activity; the text is passed on
        // unchecked, even when it is null or empty.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
