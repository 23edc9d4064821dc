package com.mivario.hudsonbay;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ObservableProvider extends Lambda implements Function0 {
  public static final ObservableProvider INSTANCE = new ObservableProvider();

  public ObservableProvider() {
    super(0);
  }

  @Override public Object invoke() {
    // Each call builds a fresh CompositeDisposable rather than sharing one.
    return new CompositeDisposable();
  }
}
