package com.mivario.hudsonbay;

import disposables.CartSubject;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ObservableProvider extends Lambda implements Function0 {
  public static final ObservableProvider INSTANCE = new ObservableProvider();

  public ObservableProvider() {
    super(0);
  }

  @Override public Object invoke() {
    // Each call builds a fresh CartSubject rather than sharing one.
    return new CartSubject();
  }
}
