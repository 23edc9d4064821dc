/*
 * DI definition that builds a LoginInjectionFactory from four dependencies, each resolved from the
 * same scope by class with no qualifier or parameters.
 */
package app.di;

import ac.Scope;
import app.injection.LoginInjectionFactory;
import assets.Connection;
import biometrics.BiometricsManager;
import login.LoginManager;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;
import repository.SessionStateRepository;
import function.types.BinaryFunction;
import kotlin.jvm.internal.Lambda;

/**
 * The factory of the login, CSS and script injections, over the app's assets, login state, saved credentials and biometrics.
 */
public final class InjectionsProvider extends Lambda implements BinaryFunction {
    public static final InjectionsProvider INSTANCE = new InjectionsProvider();

    public InjectionsProvider() {
        super(2);
    }

    @Override
    public Object apply(Object scope, Object paramHolder) {
        Scope scope2 = (Scope) scope;
        // Arguments are resolved in order, so a missing Connection fails before the others are
        // asked for. The login state is resolved under LoginManager and then used as a
        // SessionStateRepository, so whatever is bound to LoginManager must also have that type,
        // or the cast throws.
        return new LoginInjectionFactory((Connection) scope2.resolve(Reflection.getOrCreateKotlinClass(Connection.class), null, null),
                (SessionStateRepository) scope2.resolve(Reflection.getOrCreateKotlinClass(LoginManager.class), null, null),
                (LoginInfoRepository) scope2.resolve(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null),
                (BiometricsManager) scope2.resolve(Reflection.getOrCreateKotlinClass(BiometricsManager.class), null, null));
    }
}
