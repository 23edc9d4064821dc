/*
 * Shared stateless listener that ignores every view click.
 */
package app.webview;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();
    public final void onClick(View view) {
    }
}
