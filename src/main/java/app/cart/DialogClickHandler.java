/*
 * Dialog click listener that forwards the clicked dialog and button index to a two-argument
 * callback. The kind value selects a branch, and every branch calls the callback the same way.
 */
package app.cart;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

import function.types.BinaryFunction;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final BinaryFunction callback;

    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                BinaryFunction callbackForZero = callback;
                // A null callback makes this check throw when a click arrives, not when the
                // listener is built.
                Intrinsics.checkNotNullParameter(callbackForZero, "$tmp0");
                callbackForZero.apply(dialog, which);
                break;
            default:
                BinaryFunction callbackForOther = callback;
                Intrinsics.checkNotNullParameter(callbackForOther, "$tmp0");
                callbackForOther.apply(dialog, which);
        }
    }

    public DialogClickHandler(BinaryFunction callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

}
