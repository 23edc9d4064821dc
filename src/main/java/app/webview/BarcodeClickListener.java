/*
 * Click listener that starts a barcode scan in a WebSection, using the URL pattern stored in the
 * given BarcodeFeature.
 */
package app.webview;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import logging.LogRouter;

public final class BarcodeClickListener implements View.OnClickListener {

    public final WebSection browser;

    public final BarcodeFeature barcodeFeature;

    public BarcodeClickListener(WebSection browser, BarcodeFeature barcodeFeature) {
        this.browser = browser;
        this.barcodeFeature = barcodeFeature;
    }

    public final void onClick(View view) {
        WebSection browser = this.browser;
        String urlPattern = this.barcodeFeature.pattern;
        // Throws if the pattern is null, before anything is logged or any scan starts.
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        LogRouter.info("Going to barcode");
        browser.barcodeState.startScan(urlPattern);
    }
}
