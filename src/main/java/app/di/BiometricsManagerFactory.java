/*
 * A two-argument DI definition that builds a BiometricPromptManager. It first rejects a null scope
 * or parameter holder, although it uses neither, and then creates the manager with no arguments.
 */
package app.di;

import ac.Scope;
import biometrics.BiometricPromptManager;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class BiometricsManagerFactory extends Lambda implements BinaryFunction {
    public static final BiometricsManagerFactory INSTANCE = new BiometricsManagerFactory();

    public BiometricsManagerFactory() {
        // The 2 is the lambda's arity, matching apply's scope and parameter holder.
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // No dependencies are resolved. The registration as Single means this runs once per scope.
        return new BiometricPromptManager();
    }
}
