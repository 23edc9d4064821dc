/*
 * Two hooks, each given the whole Config; CssInterceptor implements both.
 */
package app.webview;

import app.config2.Config;

public interface PageListener {
    void onBeforePage(Config config);
    void onAfterPage(Config config);
}
