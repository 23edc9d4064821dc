/*
 * Supplies the lazy value for MainActivity.rxBus from MainApplication.rxBus, and throws an
 * uninitialized-property error naming "rxBus" when that is unset; MainActivity reads the result as
 * an EventPublisher.
 */
package com.mivario.hudsonbay;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class RxBusProvider extends Lambda implements Function0 {
  public static final RxBusProvider INSTANCE = new RxBusProvider();

  public RxBusProvider() {
    super(0);
  }

  @Override public Object invoke() {
    if (MainApplication.rxBus != null) {
      return MainApplication.rxBus;
    }
    Intrinsics.throwUninitializedPropertyAccessException("rxBus");
    return null;
  }
}
