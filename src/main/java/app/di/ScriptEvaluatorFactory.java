/*
 * Reads neither argument, and the ScriptEvaluator it returns has no fields, so every result
 * behaves the same.
 */
package app.di;


import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * A new ScriptEvaluator on every lookup.
 */
public final class ScriptEvaluatorFactory extends Lambda implements BinaryFunction {
    public static final ScriptEvaluatorFactory INSTANCE = new ScriptEvaluatorFactory();

    public ScriptEvaluatorFactory() {
        // Arity 2 matches the scope and parameter pair that apply takes.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new ScriptEvaluator();
    }
}
