/*
 * Builds a new JsScriptProvider on each call, around the LoginInfoRepository that the given scope
 * resolves.
 */
package app.di;

import ac.Scope;
import jsbridge.JsScriptProvider;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The JS interfaces every section gets: the credentials interface by the config's login, and the exported one.
 */
public final class JsScriptProviderFactory extends Lambda implements BinaryFunction {
    public static final JsScriptProviderFactory INSTANCE = new JsScriptProviderFactory();

    public JsScriptProviderFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        // The parameter holder is never read and neither argument is null-checked, so a null scope
        // fails only when resolve is called on it.
        return new JsScriptProvider((LoginInfoRepository) ((Scope) scope).resolve(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null));
    }
}
