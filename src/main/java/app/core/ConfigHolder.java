package app.core;

import app.config.UrlLoader;
import app.web.core.ConfigRequestDelegate;
import web.view.WebViewListener;

public final class ConfigHolder implements ConfigRequestDelegate, WebViewListener {
    public final UrlLoader configManager;
    // Name of the loaded config, empty when none is known
    public String configName;

    public ConfigHolder(UrlLoader configManager) {
        this.configManager = configManager;
        // Starts as the empty string, not null.
        configName = "";
    }
}
