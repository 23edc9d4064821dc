/*
 * Exposes the one shared NoOpResultHandler instance, typed as a two-argument function, through a
 * static getter.
 */
package com.mivario.mobile.framework.js.injections;

import androidx.annotation.Keep;

import kotlin.jvm.functions.Function2;

import app.injection.ResultHandler;

import kotlin.Unit;

public final class JsInjections {
    @Keep
    private static final Function2<String, ResultHandler, Unit> EmptyResultHandler = NoOpResultHandler.INSTANCE;

    public static final Function2<String, ResultHandler, Unit> getEmptyResultHandler() {
        return EmptyResultHandler;
    }
}
