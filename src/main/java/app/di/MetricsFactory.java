/*
 * Reads neither argument and returns a new Metrics, which holds no state, on every call.
 */
package app.di;


import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * A new Metrics on every lookup.
 */
public final class MetricsFactory extends Lambda implements BinaryFunction {
    public static final MetricsFactory INSTANCE = new MetricsFactory();

    public MetricsFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        return new Metrics();
    }
}
