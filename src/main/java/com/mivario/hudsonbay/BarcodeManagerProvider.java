package com.mivario.hudsonbay;

import checks.NullChecks;

import function.Provider;

import lambda.BaseLambda;

public final class BarcodeManagerProvider extends BaseLambda implements Provider {
  public static final BarcodeManagerProvider INSTANCE = new BarcodeManagerProvider();

  public BarcodeManagerProvider() {
    super(0);
  }

  @Override public Object create() {
    // Returns the application-wide barcodeManager. When it is unset, the uninitialized-property
    // path is taken.
    if (MainApplication.barcodeManager != null) {
      return MainApplication.barcodeManager;
    }
    NullChecks.throwUninitializedPropertyAccessException("barcodeManager");
    return null;
  }
}
