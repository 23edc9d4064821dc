package com.mivario.hudsonbay;

import checks.NullChecks;

import function.Provider;

import lambda.BaseLambda;

public final class RxBusProvider extends BaseLambda implements Provider {
  public static final RxBusProvider INSTANCE = new RxBusProvider();

  public RxBusProvider() {
    super(0);
  }

  @Override public Object create() {
    // Returns the application-wide rxBus. When it is unset, the uninitialized-property path is
    // taken.
    if (MainApplication.rxBus != null) {
      return MainApplication.rxBus;
    }
    NullChecks.throwUninitializedPropertyAccessException("rxBus");
    return null;
  }
}
