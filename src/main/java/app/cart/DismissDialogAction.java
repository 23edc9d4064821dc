package app.cart;

import android.content.DialogInterface;

import checks.Checks;

import function.types.BinaryFunction;

import lambdas.BaseLambda;

import lang.UnitValue;

/**
 * Click action that only dismisses the dialog. The button index must be a Number but is otherwise
 * ignored; one shared instance serves every dialog.
 */
public final class DismissDialogAction extends BaseLambda implements BinaryFunction {

    public static final DismissDialogAction instance = new DismissDialogAction();

    @Override
    public Object apply(Object dialogObject, Object which) {
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        Checks.checkParameterNotNull(dialog, "dialog");
        dialog.dismiss();
        return UnitValue.INSTANCE;
    }

    public DismissDialogAction() {
        super(2);
    }
}
