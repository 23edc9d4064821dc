/*
 * Zero-argument function used as the parameter supplier when LoginSession fetches the
 * InjectionBucket from Koin; each call returns LazyFactory.of(-1).
 */
package loginflow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import j8.LazyFactory;

public final class LoginSessionSupplier extends Lambda implements Function0 {

    public static final LoginSessionSupplier INSTANCE = new LoginSessionSupplier();

    public LoginSessionSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return LazyFactory.of(-1);
    }
}
