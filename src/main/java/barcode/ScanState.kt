/*
 * Holds the state of one section's barcode scan: the activity that launches the scanner, the
 * waiting URL template and the delegate that formats the value.
 */
package barcode

import com.google.zxing.integration.android.IntentIntegrator
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import androidx.appcompat.app.AppCompatActivity

/**
 * The barcode scan of one section: the URL template waiting for a scanned value and the delegate
 * that turns the value into the text for the template.
 */
class ScanState(val context: AppCompatActivity) {
    /**
     * Empty until the first scan, then replaced on each call to startScan.
     */
    var urlTemplate: String = ""
    var delegate: BarcodeDelegate = DefaultBarcodeDelegate

    /**
     * Opens the scanner; its result comes back through the host's onActivityResult.
     */
    fun startScan(urlTemplate: String) {
        // Stored before the scanner opens, so the result handler finds the template that belongs
        // to this scan.
        this.urlTemplate = urlTemplate
        IntentIntegrator(context).initiateScan()
    }
}
