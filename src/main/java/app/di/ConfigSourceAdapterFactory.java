/*
 * DI definition that wraps the scope's ConfigSource in a ConfigSourceAdapter. It checks the scope
 * and parameter holder for null, then resolves ConfigSource with no qualifier and no parameters
 * and passes it to the adapter's constructor.
 */
package app.di;

import ac.Scope;
import app.web.core.ConfigSource;
import app.web.core.ConfigSourceAdapter;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.Intrinsics;
import yb.ParamHolder;

public final class ConfigSourceAdapterFactory extends Lambda implements BinaryFunction {
    public static final ConfigSourceAdapterFactory INSTANCE = new ConfigSourceAdapterFactory();

    public ConfigSourceAdapterFactory() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        ParamHolder paramHolder2 = (ParamHolder) paramHolder;
        Intrinsics.checkNotNullParameter(scope2, "$receiver");
        // Both checks throw before any resolution if apply gets a null.
        Intrinsics.checkNotNullParameter(paramHolder2, "it");
        // Resolves ConfigSource from the same scope, which yields the ConfigSourceImpl single that
        // is also bound as ConfigDelegateSetter.
        return new ConfigSourceAdapter((ConfigSource) scope2.resolve(Reflection.getOrCreateKotlinClass(ConfigSource.class), null, null));
    }
}
