/*
 * Mutable holder that pairs a settings dialog with the activity that shows it.
 */
package app.cart;

import android.app.AlertDialog;

import com.mivario.hudsonbay.MainActivity;

public final class SettingsDialogHolder {
    public AlertDialog dialog;
    public MainActivity activity;
}
