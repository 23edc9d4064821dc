/*
 * Keeps the latest Config received and makes this controller reachable through a static field.
 */
package core;

import com.google.gson.JsonElement;

import app.config2.Config;
import app.web.core.ConfigListener;

/**
 * Keeps the latest config for code that reads its custom values; instance is set by the first
 * config that arrives.
 */
public final class ConfigController implements ConfigListener {
    public static ConfigController instance;
    public Config config;

    @Override
    public void onChanged(Config config) {
        // Every call replaces the config and points instance at this controller, so with several
        // controllers instance is the one that heard most recently.
        this.config = config;
        instance = this;
    }

    /**
     * The value under key in the config's "custom" object, or null when it has none.
     */
    public JsonElement getConfigurationCustomValue(String key) {
        // The lookup goes through config, which onChanged sets.
        return config.custom.get(key);
    }
}
