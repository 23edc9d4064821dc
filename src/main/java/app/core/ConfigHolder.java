package app.core;

import app.config.ConfigManager;
import app.web.core.WebConfig;
import web.view.WebViewListener;

public final class ConfigHolder implements WebConfig, WebViewListener {
    public final ConfigManager configManager;
    // Name of the loaded config, empty when none is known
    public String configName;

    public ConfigHolder(ConfigManager configManager) {
        this.configManager = configManager;
        // Starts as the empty string, not null.
        configName = "";
    }
}
