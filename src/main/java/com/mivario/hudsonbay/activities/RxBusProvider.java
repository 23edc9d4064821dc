/*
 * Supplies the app-wide event publisher stored in MainApplication.rxBus, for use with lazy
 * properties. If that field is still null, invoke throws an uninitialized-property exception
 * naming rxBus rather than returning null.
 */
package com.mivario.hudsonbay.activities;

import com.mivario.hudsonbay.MainApplication;

import app.events.EventPublisher;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

public final class RxBusProvider extends Lambda implements Function0 {
    public static final RxBusProvider INSTANCE = new RxBusProvider();

    public RxBusProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        EventPublisher eventPublisher = MainApplication.rxBus;
        if (eventPublisher == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rxBus");
            throw null;
        }
        return eventPublisher;
    }
}
