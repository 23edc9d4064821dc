/*
 * Reads neither argument; the ScriptHost it returns declares no fields or methods, so any two
 * results behave alike.
 */
package app.di;


import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * A new ScriptHost on every lookup.
 */
public final class ScriptHostFactory extends Lambda implements BinaryFunction {
    public static final ScriptHostFactory INSTANCE = new ScriptHostFactory();

    public ScriptHostFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new ScriptHost();
    }
}
