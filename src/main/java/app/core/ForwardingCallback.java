/*
 * Forwards a loaded Config to the wrapped callback after clearing the shared holder's config name.
 * ConfigUrlForwarder does the same but sets a name derived from a file name instead.
 */
package app.core;

import app.config2.Config;
import function.types.UnaryFunction;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class ForwardingCallback extends Lambda implements Function1 {
    public final ConfigHolder holder;
    public final UnaryFunction<Config, Unit> callback;

    public ForwardingCallback(ConfigHolder holder, UnaryFunction<Config, Unit> callback) {
        super(1);
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object o) {
        Config config = (Config) o;
        // The name is cleared before forwarding, so the callback never sees a name left over from
        // an earlier config.
        holder.configName = "";
        callback.apply(config);
        return Unit.INSTANCE;
    }
}
