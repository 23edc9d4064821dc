/*
 * Supplies the lazy value for MainActivity.barcodeManager from MainApplication.barcodeManager, and
 * throws an uninitialized-property error naming "barcodeManager" when that is unset.
 */
package com.mivario.hudsonbay;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BarcodeManagerProvider extends Lambda implements Function0 {
  public static final BarcodeManagerProvider INSTANCE = new BarcodeManagerProvider();

  public BarcodeManagerProvider() {
    super(0);
  }

  @Override public Object invoke() {
    if (MainApplication.barcodeManager != null) {
      return MainApplication.barcodeManager;
    }
    Intrinsics.throwUninitializedPropertyAccessException("barcodeManager");
    // Never reached, since the call above always throws.
    return null;
  }
}
