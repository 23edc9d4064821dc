/*
 * One class serves three delegate roles, and the kind number tells the file chooser and download
 * roles apart. A location request goes through the presenter's view, and the answer is relayed to
 * WebView's geolocation callback.
 */
package app.core;

import android.webkit.GeolocationPermissions;

import app.web.core.WebChromeDelegate;
import com.mivario.mobile.framework.MainScreenPresenter;
import kotlin.Unit;
import location.LocationDelegate;

/**
 * File chooser (kind 0) and download (kind 1) delegate of the web chrome, and the sections'
 * location delegate: all lead to the presenter's view.
 */
public final class WebViewHolder implements WebChromeDelegate.FileChooserDelegate, WebChromeDelegate.DownloadDelegate, LocationDelegate {
    public final MainScreenPresenter presenter;
    public final int kind;

    public WebViewHolder(MainScreenPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    /**
     * The view asks for the runtime permission; the page hears its answer, not kept for later.
     */
    @Override
    public void requestLocationPermission(String origin, GeolocationPermissions.Callback callback) {
        presenter.view.requestLocationPermission(granted -> {
            // The origin from the request is passed back unchanged, as the geolocation callback
            // needs it.
            callback.invoke(origin, granted, false);
            return Unit.INSTANCE;
        });
    }
}
