/*
 * Dialog button listener: whichever button is pressed, the dialog is dismissed first and then the
 * activity given at construction is finished.
 */
package util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the dialog and finishes its activity.
 */
public class DismissListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public DismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
