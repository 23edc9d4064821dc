package app.core;

import app.config2.Config;
import regex.TextMatch;
import function.types.UnaryFunction;
import lambdas.FunctionBase;
import results.VoidResult;

/**
 * Sets configName from rawName before forwarding, so the callback already sees the updated name.
 */
public final class ConfigUrlForwarder extends FunctionBase implements UnaryFunction {
    public final ConfigHolder holder;
    public final String rawName;
    public final UnaryFunction callback;

    @Override
    public Object apply(Object o) {
        Config config = (Config) o;
        // Strip the "config" prefix and ".json" extension from the file name
        holder.configName = TextMatch.replace(TextMatch.replace(rawName, "config", "", false, 4), ".json", "", false, 4);
        callback.apply(config);
        return VoidResult.INSTANCE;
    }

    public ConfigUrlForwarder(ConfigHolder holder, String rawName, UnaryFunction callback) {
        super(1);
        this.holder = holder;
        this.rawName = rawName;
        this.callback = callback;
    }
}
