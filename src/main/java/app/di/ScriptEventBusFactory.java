/*
 * Reads neither the scope nor the parameter holder; the ScriptEventBus it returns declares no
 * fields or methods of its own.
 */
package app.di;


import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * A new ScriptEventBus on every lookup.
 */
public final class ScriptEventBusFactory extends Lambda implements BinaryFunction {
    public static final ScriptEventBusFactory INSTANCE = new ScriptEventBusFactory();

    public ScriptEventBusFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new ScriptEventBus();
    }
}
