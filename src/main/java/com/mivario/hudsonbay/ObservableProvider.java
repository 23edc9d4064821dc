package com.mivario.hudsonbay;

import disposables.CartSubject;

import function.Provider;

import lambda.BaseLambda;

public final class ObservableProvider extends BaseLambda implements Provider {
  public static final ObservableProvider INSTANCE = new ObservableProvider();

  public ObservableProvider() {
    super(0);
  }

  @Override public Object create() {
    // Each call builds a fresh CartSubject rather than sharing one.
    return new CartSubject();
  }
}
