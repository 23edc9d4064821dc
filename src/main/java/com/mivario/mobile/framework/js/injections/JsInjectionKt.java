package com.mivario.mobile.framework.js.injections;

import androidx.annotation.Keep;

import function.types.BinaryFunction;

import app.injection.ResultHandler;

import kotlin.Unit;

public final class JsInjectionKt {
    @Keep
    private static final BinaryFunction<String, ResultHandler, Unit> EmptyResultHandler = NoOpResultHandler.INSTANCE;

    public static final BinaryFunction<String, ResultHandler, Unit> getEmptyResultHandler() {
        return EmptyResultHandler;
    }
}
