/*
 * Interface for loading config, by request body or by name, and publishing it to listeners.
 */
package app.web.core;

import com.google.gson.JsonObject;

public interface ConfigSource {

    void requestConfig(JsonObject req);

    void requestNamedConfig(String name);

    void addListener(ConfigListener listener);

    void removeListener(ConfigListener listener);
}
