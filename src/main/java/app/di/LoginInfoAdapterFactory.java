/*
 * Builds a new LoginInfoAdapter on each call, around the LoginInfoRepository the given scope
 * resolves, after null-checking the scope and the parameter holder, which is otherwise unused.
 */
package app.di;

import ac.Scope;
import login.LoginInfoRepository;
import login.LoginInfoAdapter;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class LoginInfoAdapterFactory extends Lambda implements BinaryFunction {
    public static final LoginInfoAdapterFactory INSTANCE = new LoginInfoAdapterFactory();

    public LoginInfoAdapterFactory() {
        // Arity 2 matches the scope and parameter holder that apply receives.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        // The checks run before resolve, so a null argument fails here with its parameter name and
        // no lookup is attempted.
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Resolves the LoginInfoRepository single, so this adapter shares it with LoginInfoStore
        // built by LoginManagerFactory.
        return new LoginInfoAdapter((LoginInfoRepository) scope2.resolve(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null));
    }
}
