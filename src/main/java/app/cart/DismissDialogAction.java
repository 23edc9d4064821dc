/*
 * Dialog button action that only dismisses the dialog. It is shared as one stateless instance and
 * returns Unit as a two-argument Kotlin function.
 */
package app.cart;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import function.types.BinaryFunction;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class DismissDialogAction extends Lambda implements BinaryFunction {

    public static final DismissDialogAction instance = new DismissDialogAction();

    @Override
    public Object apply(Object dialogObject, Object which) {
        // The first argument must be a DialogInterface, or the cast throws.
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        return Unit.INSTANCE;
    }

    public DismissDialogAction() {
        super(2);
    }
}
