package app.web.core;

import app.config.request.ConfigRequest;

/**
 * Loads configs by request or by name and pushes results to listeners.
 */
public interface ConfigSource {

    void requestConfig(ConfigRequest req);

    void requestNamedConfig(String name);

    void addListener(ConfigListener listener);

    void removeListener(ConfigListener listener);
}
