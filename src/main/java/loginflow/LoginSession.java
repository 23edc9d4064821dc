/*
 * Sets up the visible login flow by fetching the login manager and login state from Koin,
 * subscribing a SessionLoginListener to login events and a LoginUrlFilter to the controller's JS
 * bridge. The listeners list is shared with both callbacks, which hide, show or finish the
 * presenters in it, and isReady gates showing from URL checks.
 */
package loginflow;

import com.mivario.mobile.framework.js.injections.JsInjection;
import app.injection.InjectionBucket;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;
import login.LoginManager;
import injector.KoinAware;

import java.util.ArrayList;
import java.util.List;

public final class LoginSession implements KoinAware {

    public final LoginManager loginStore;
    public final LoginInfoRepository loginState;
    public final List<Presenter> listeners = new ArrayList();
    /**
     * Starts false while persistent login is attempted and becomes true either at once when it is
     * not, or on a failed login.
     */
    public boolean isReady;

    public interface LoginCallbacks {
    }

    public LoginSession(LoginCallbacks loginCallbacks, MultiStepLoginConfig multiStepLoginConfig, List<? extends JsInjection> list) {
        LoginManager loginStoreHelper = (LoginManager) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(LoginManager.class), null, null);
        this.loginStore = loginStoreHelper;
        this.loginState = (LoginInfoRepository) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(LoginInfoRepository.class), null, null);
        boolean shouldInject = false;
        loginStoreHelper.addListener(new SessionLoginListener(this, loginStoreHelper));
        LoginUrlFilter urlFilter = new LoginUrlFilter(this, multiStepLoginConfig.urlsToHide);
        ((LoginFlowController) loginCallbacks).jsBridge.addListener(urlFilter);
        // Login injections are added only when login is enabled and the store is available, and
        // then the flow waits for a login outcome; otherwise it is ready immediately, so URL
        // checks can show presenters.
        if (this.loginState.isEnabled() && this.loginStore.isAvailable()) {
            shouldInject = true;
        }
        if (shouldInject) {
            LoginSessionSupplier parameters = LoginSessionSupplier.INSTANCE;
            ((InjectionBucket) getKoin().registry.rootScope().get(Reflection.getOrCreateKotlinClass(InjectionBucket.class), null, parameters)).addAll(list);
            return;
        }
        this.isReady = true;
    }

}
