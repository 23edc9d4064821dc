/*
 * A two-argument function that takes a String and a ResultHandler, checks that both are non-null
 * and returns Unit without doing anything else. One shared INSTANCE serves every caller.
 */
package com.mivario.mobile.framework.js.injections;

import kotlin.jvm.functions.Function2;

import app.injection.ResultHandler;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class NoOpResultHandler extends Lambda implements Function2 {
    public static final NoOpResultHandler INSTANCE = new NoOpResultHandler();

    public NoOpResultHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Arguments of other types fail these casts with ClassCastException.
        String str = (String) obj;
        ResultHandler resultHandler = (ResultHandler) obj2;
        // A null argument makes the check throw even though the value is never used.
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(resultHandler, "<anonymous parameter 1>");
        return Unit.INSTANCE;
    }
}
