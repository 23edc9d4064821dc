/*
 * Handles a loaded Config. It derives a short config name from the raw file name, stores it in the
 * shared holder, then forwards the config to the wrapped callback.
 */
package app.core;

import app.config2.Config;
import kotlin.text.StringsKt;
import function.types.UnaryFunction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ConfigUrlForwarder extends Lambda implements Function1 {
    public final ConfigHolder holder;
    public final String rawName;
    public final UnaryFunction<Config, Unit> callback;

    @Override
    public Object invoke(Object o) {
        Config config = (Config) o;
        // Strip the "config" prefix and ".json" extension from the file name
        holder.configName = StringsKt.replace(StringsKt.replace(rawName, "config", "", false), ".json", "", false);
        // The name is stored before forwarding, so the callback already sees the new
        // holder.configName. Both replacements are case-sensitive and replace every occurrence;
        // for example, "config_main.json" leaves "_main".
        callback.apply(config);
        return Unit.INSTANCE;
    }

    public ConfigUrlForwarder(ConfigHolder holder, String rawName, UnaryFunction<Config, Unit> callback) {
        super(1);
        this.holder = holder;
        this.rawName = rawName;
        this.callback = callback;
    }
}
