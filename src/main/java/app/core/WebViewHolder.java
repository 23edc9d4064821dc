package app.core;

import app.web.core.WebChromeDelegate;
import com.mivario.mobile.framework.MainScreenPresenter;

/**
 * File chooser (kind 0) and download (kind 1) delegate of the web chrome: both lead to the
 * presenter's view.
 */
public final class WebViewHolder implements WebChromeDelegate.FileChooserDelegate, WebChromeDelegate.DownloadDelegate {
    public final MainScreenPresenter presenter;
    public final int kind;

    public WebViewHolder(MainScreenPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }
}
