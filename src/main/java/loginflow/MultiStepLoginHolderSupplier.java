/*
 * Zero-argument function passed as the parameters argument when MultiStepLoginHolder fetches its
 * InjectionBucket from the root scope.
 */
package loginflow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import j8.LazyFactory;

/**
 * Lookup parameter for ScriptInjector in MultiStepLoginHolder. Each call yields
 * LazyFactory.of(-1).
 */
public final class MultiStepLoginHolderSupplier extends Lambda implements Function0 {

    /**
     * One shared instance suffices because invoke reads no state.
     */
    public static final MultiStepLoginHolderSupplier INSTANCE = new MultiStepLoginHolderSupplier();

    public MultiStepLoginHolderSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return LazyFactory.of(-1);
    }
}
