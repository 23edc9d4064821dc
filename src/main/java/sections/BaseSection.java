/*
 * The contract the host screen drives. The host selects and deselects sections, forwards back
 * presses, URL overrides and activity results, and gives each section its collaborators: progress
 * view, location delegate and scheme check. A section also exposes its WebTab and page controller,
 * so the host can reach the page behind it. Three calls reload or refresh its content: load,
 * reload and refresh.
 */
package sections;

import android.content.Intent;
import android.view.View;

import app.webview.PageController;
import location.LocationDelegate;
import web.view.SchemeCheck;
import webtab.WebTab;

/**
 * One screen section built around a WebView: content tabs and web login sections share it.
 */
public interface BaseSection {
    View getView();

    void onSelected();

    void onDeselected();

    /**
     * Starts loading the section's current URL.
     */
    void load();

    /**
     * Asks the section's WebView to draw again; the host calls it every 100 ms while redrawing.
     */
    void redraw();

    WebTab getWebTab();

    PageController getController();

    void setProgressViewProvider(ProgressViewProvider provider);

    void setLocationDelegate(LocationDelegate delegate);

    void setSchemeCheck(SchemeCheck schemeCheck);

    /**
     * Returns true when the section used the back press.
     */
    boolean onBackPressed();

    void reload();

    void refresh();

    boolean handleUrlOverride(String url);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
