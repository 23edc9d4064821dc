package webtab;

import app.injection.ResultInjection;
import callbacks.PageCallback;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;
import jsbridge.JsInterface;
import web.view.SchemeCheck;

/**
 * Handle on one section's WebView, for code outside the section: URLs, listeners, scripts and JS
 * interfaces.
 */
public interface WebTab {
    void handle(ResultInjection injection);

    void setUrlFilter(SchemeCheck filter);

    void addListener(PageCallback listener);

    void removeListener(PageCallback listener);

    void addInjection(JsInjection injection);

    void addJsInterface(JsInterface jsInterface);

    void setBarcodeDelegate(BarcodeDelegate delegate);

    /**
     * Loads the current URL again; clearHistory drops the history once that page finishes.
     */
    void reload(boolean clearHistory);

    void reload();

    void reloadAndLoad();

    void reloadOnly();

    void closeDrawers();

    void loadUrl(String url);

    /**
     * Sets the URL that the section's next load() opens.
     */
    void loadInitialUrl(String url);

    /**
     * The URL the section was configured with.
     */
    String getPath();

    String getUrl();

    /**
     * The URL the WebView shows now.
     */
    String getLoadedUrl();

    String getCurrentUrl();

    void setCurrentUrl(String url);

    boolean canGoBack();

    void showProgress();

    void setRefreshEnabled(boolean enabled);

    /**
     * When set, the history is cleared once the next page finishes.
     */
    void setPendingReload(boolean pending);
}
