/*
 * An app-wide holder of one ConfigSource, fixed when it is constructed and read through its public
 * field.
 */
package app.web.core;


/**
 * Holds the config source for the whole app; the Application gets this single at start.
 */
public final class ConfigSourceAdapter {
    public final ConfigSource configSource;

    public ConfigSourceAdapter(ConfigSource configSource) {
        this.configSource = configSource;
    }
}
