/*
 * Builds a new LoginInfoProvider around the LoginInfoRepository the scope resolves, after
 * null-checking the scope and the parameter holder, which it does not otherwise use.
 */
package app.di;

import ac.Scope;
import login.LoginInfoProvider;
import login.LoginInfoRepository;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class LoginManagerFactory extends Lambda implements BinaryFunction {
    /**
     * No fields, so one shared instance serves every call.
     */
    public static final LoginManagerFactory INSTANCE = new LoginManagerFactory();

    public LoginManagerFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        // The checks come before resolve, so a null argument fails here and the repository lookup
        // is never attempted.
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Resolves the LoginInfoRepository single, so LoginInfoStore and LoginInfoAdapter both
        // wrap the same repository.
        return new LoginInfoProvider((LoginInfoRepository) scope2.resolve(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null));
    }
}
