package com.mivario.hudsonbay.activities;

import disposal.Disposables;

import functions.Provider;

import runtime.Lambda;

public final class DisposablesFactory extends Lambda implements Provider {
    public static final DisposablesFactory INSTANCE = new DisposablesFactory();

    public DisposablesFactory() {
        super(0);
    }

    /**
     * Returns a new Disposables on every call; nothing is shared between callers.
     */
    @Override
    public Object get() {
        return new Disposables();
    }
}
