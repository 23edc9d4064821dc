/*
 * Loads configuration through an injected request delegate and fans each result out to the
 * registered listeners. setRequestDelegate must be called before either request method. The
 * delegate is cast to ConfigHolder and its configManager does the loading. Each result callback
 * caches the config and then notifies listeners, and a listener added later is immediately handed
 * the cached config.
 */
package app.web.core;

import kotlin.jvm.internal.Intrinsics;
import com.google.gson.JsonObject;
import app.config2.Config;
import app.core.ConfigHolder;
import app.core.ConfigUrlForwarder;
import app.core.ForwardingCallback;
import app.links.ExternalLinks;
import app.webview.WebRequestHandler;

import java.util.ArrayList;
import java.util.List;

public final class ConfigSourceImpl implements ConfigSource, ConfigDelegateSetter {

    public final List<ConfigListener> listeners = new ArrayList<>();

    /**
     * Must be a ConfigHolder at runtime, because both request methods cast it to one.
     */
    public ConfigRequestDelegate requestDelegate;
    /**
     * Latest loaded config; null until the first load completes. It is replayed to new listeners.
     */
    public Config config;

    @Override
    public void requestConfig(JsonObject req) {
        ConfigRequestDelegate configRequestDelegate = this.requestDelegate;
        // The Kotlin intrinsic throws UninitializedPropertyAccessException, so calling before
        // setRequestDelegate fails fast instead of throwing a NullPointerException later.
        if (configRequestDelegate == null) Intrinsics.throwUninitializedPropertyAccessException("configRequestDelegate");

        ConfigHolder holder = (ConfigHolder) configRequestDelegate;
        holder.configManager.loadRequest(req, new ForwardingCallback(holder, config -> {
            // Caching first means any listener added during or after the notification receives
            // this same config.
            ConfigSourceImpl.this.config = config;
            // A WebRequestHandler wrapping the new config serves as the per-listener action passed
            // to forEachModificationSafe.
            ExternalLinks.forEachModificationSafe(listeners, new WebRequestHandler(config));
            return kotlin.Unit.INSTANCE;
        }));
    }

    @Override
    public void requestNamedConfig(String name) {
        ConfigRequestDelegate configRequestDelegate = this.requestDelegate;
        if (configRequestDelegate == null) Intrinsics.throwUninitializedPropertyAccessException("configRequestDelegate");

        ConfigHolder holder = (ConfigHolder) configRequestDelegate;
        // Same flow as requestConfig, but the config is loaded from the given name, and the name
        // is also passed to ConfigUrlForwarder.
        holder.configManager.loadUrl(name, new ConfigUrlForwarder(holder, name, config -> {
            ConfigSourceImpl.this.config = config;
            ExternalLinks.forEachModificationSafe(listeners, new WebRequestHandler(config));
            return kotlin.Unit.INSTANCE;
        }));
    }

    @Override
    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addListener(ConfigListener listener) {
        listeners.add(listener);
        // Replays the current config right away so a late subscriber does not wait for the next
        // load; nothing is sent before the first load.
        if (config != null) {
            listener.onChanged(config);
        }
    }

    @Override
    public void setRequestDelegate(ConfigRequestDelegate requestDelegate) {
        this.requestDelegate = requestDelegate;
    }
}
