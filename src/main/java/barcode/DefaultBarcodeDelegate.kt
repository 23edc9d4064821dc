/*
 * The default barcode delegate: it never takes over processing and passes the scanned value to the
 * URL template unchanged.
 */
package barcode

import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

/**
 * Puts the scanned value into the URL template as it is.
 */
object DefaultBarcodeDelegate : BarcodeDelegate {
    override fun shouldOverrideValueProcessing(value: String, format: String): Boolean = false

    override fun onValue(value: String, format: String): String = value
}
