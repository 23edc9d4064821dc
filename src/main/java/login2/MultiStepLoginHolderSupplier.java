package login2;

import function.types.NullaryFunction;
import ja.h_2;
import params.LazyFactory;

/**
 * Lookup parameter for ScriptInjector in MultiStepLoginHolder. Each call yields
 * LazyFactory.of(-1).
 */
public final class MultiStepLoginHolderSupplier extends h_2 implements NullaryFunction {

    public static final MultiStepLoginHolderSupplier INSTANCE = new MultiStepLoginHolderSupplier();

    public MultiStepLoginHolderSupplier() {
        super(0);
    }

    @Override
    public Object get() {
        return LazyFactory.of(-1);
    }
}
