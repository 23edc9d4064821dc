package com.mivario.hudsonbay.activities;

import com.mivario.hudsonbay.MainApplication;

import app.events.EventPublisher;

import functions.Provider;

import intrinsics.Intrinsics;

import runtime.Lambda;

public final class RxBusProvider extends Lambda implements Provider {
    public static final RxBusProvider INSTANCE = new RxBusProvider();

    public RxBusProvider() {
        super(0);
    }

    @Override
    public Object get() {
        EventPublisher eventPublisher = MainApplication.rxBus;
        // Throws an uninitialized-property error when MainApplication.rxBus was never assigned;
        // the following throw null never runs.
        if (eventPublisher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rxBus");
            throw null;
        }
        return eventPublisher;
    }
}
