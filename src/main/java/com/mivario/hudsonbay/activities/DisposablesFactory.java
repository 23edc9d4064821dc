package com.mivario.hudsonbay.activities;

import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DisposablesFactory extends Lambda implements Function0 {
    public static final DisposablesFactory INSTANCE = new DisposablesFactory();

    public DisposablesFactory() {
        super(0);
    }

    /**
     * Returns a new CompositeDisposable on every call; nothing is shared between callers.
     */
    @Override
    public Object invoke() {
        return new CompositeDisposable();
    }
}
