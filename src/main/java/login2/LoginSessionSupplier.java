package login2;

import function.types.NullaryFunction;
import ja.h_2;
import params.LazyFactory;

/**
 * Lookup parameter for ScriptInjector in LoginSession. Each call yields LazyFactory.of(-1).
 */
public final class LoginSessionSupplier extends h_2 implements NullaryFunction {

    public static final LoginSessionSupplier INSTANCE = new LoginSessionSupplier();

    public LoginSessionSupplier() {
        super(0);
    }

    @Override
    public Object get() {
        return LazyFactory.of(-1);
    }
}
