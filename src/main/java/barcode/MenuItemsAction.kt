/*
 * Exposes a scan entry point to page scripts under the object name "barcode".
 */
package barcode

import android.webkit.JavascriptInterface
import jsbridge.JsInterface

/**
 * Lets page scripts start a barcode scan with `barcode.scan(urlTemplate)`.
 */
class MenuItemsAction(private val state: ScanState) : JsInterface {
    override fun getName(): String = "barcode"

    // JavaScript interface methods run off the main thread.
    @JavascriptInterface
    fun scan(urlTemplate: String) {
        // Hops to the UI thread, because starting the scanner needs the activity's main thread.
        state.context.runOnUiThread { state.startScan(urlTemplate) }
    }
}
