/*
 * Returns a new LoginViewModel, with its flag set to true, around a LoginPlaceholder built from
 * the scope's context; the scope and the parameter holder are null-checked first, and the holder
 * is not read.
 */
package app.di;

import ac.Scope;
import login.LoginViewModel;
import function.types.BinaryFunction;
import j8.LazyFactory;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import login.LoginPlaceholder;
import yb.ParamHolder;

public final class LoginInfoRepositoryFactory extends Lambda implements BinaryFunction {
    public static final LoginInfoRepositoryFactory INSTANCE = new LoginInfoRepositoryFactory();

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Builds the repository straight from the scope's context, without resolving any other
        // registered definition.
        return new LoginViewModel(new LoginPlaceholder(LazyFactory.getContext(scope2), 2), true);
    }

    /**
     * Declares arity 2, matching the scope and parameter holder that apply takes, as in the other
     * factories.
     */
    public LoginInfoRepositoryFactory() {
        super(2);
    }
}
