/*
 * Stateless two-argument function passed as the result callback of the barcode script injection;
 * it rejects a null output or runner and otherwise discards both, returning Unit.
 */
package app.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

import app.injection.ResultHandler;

public final class OutputHandler extends Lambda implements Function2 {
    public static final OutputHandler INSTANCE = new OutputHandler();

    public OutputHandler() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        String str = (String) obj;
        ResultHandler runner = (ResultHandler) obj2;
        Intrinsics.checkNotNullParameter(str, "output");
        Intrinsics.checkNotNullParameter(runner, "runner");
        return Unit.INSTANCE;
    }
}
