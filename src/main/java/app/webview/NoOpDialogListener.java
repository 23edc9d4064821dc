/*
 * Shared stateless dialog-button listener that does nothing; PageController uses it for the
 * stay-in-app button.
 */
package app.webview;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    public final void onClick(DialogInterface dialog, int which) {
    }
}
