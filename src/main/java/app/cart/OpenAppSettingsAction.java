/*
 * Dialog button action that dismisses the dialog and then opens the system app-details settings
 * screen for this app, using the activity kept in a shared holder.
 */
package app.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import function.types.BinaryFunction;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class OpenAppSettingsAction extends Lambda implements BinaryFunction {

    public final SettingsDialogHolder holder;

    @Override
    public Object apply(Object dialogObject, Object which) {
        DialogInterface dialog = (DialogInterface) dialogObject;
        ((Number) which).intValue();
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
        // The holder is read at click time, so an activity assigned after construction is used; if
        // the activity is null, only the dismissal happens.
        Activity activity = holder.activity;
        if (activity != null) {
            // Opens the system settings screen of this app
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The app-details action identifies which app to show from a "package" scheme URI that
            // carries the package name.
            intent.setData(Uri.fromParts("package", "com.hudsonsbay.android", null));
            activity.startActivity(intent);
        }
        return Unit.INSTANCE;
    }

    public OpenAppSettingsAction(SettingsDialogHolder holder) {
        super(2);
        this.holder = holder;
    }

}
