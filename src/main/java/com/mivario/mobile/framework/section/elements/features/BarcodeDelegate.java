/*
 * Both methods receive the scanned value together with its format, so a delegate can treat formats
 * differently.
 */
package com.mivario.mobile.framework.section.elements.features;

/**
 * Decides what a section does with a scanned barcode: either it handles the value itself, or the
 * value it returns fills the scan's URL template.
 */
public interface BarcodeDelegate {
    boolean shouldOverrideValueProcessing(String value, String format);

    String onValue(String value, String format);
}
