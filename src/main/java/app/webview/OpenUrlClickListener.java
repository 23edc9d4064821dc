/*
 * Dialog-button listener that passes its URL to the WebSection's openExternal; PageController uses
 * it for the open-in-browser button of its leave confirmation.
 */
package app.webview;

import android.content.DialogInterface;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    public final WebSection browser;

    public final String url;

    public final void onClick(DialogInterface dialog, int which) {
        this.browser.openExternal(this.url);
    }

    public OpenUrlClickListener(WebSection browser, String url) {
        this.browser = browser;
        this.url = url;
    }
}
