package login2;

import com.mivario.mobile.framework.js.injections.JsInjection;
import injection.ScriptInjector;
import ja.o_2;
import loginflow.Presenter;
import loginstate.LoginInfoRepository;
import loginstate.LoginManager;
import rb.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the visible login flow. isReady decides whether URL shows may display presenters.
 */
public final class LoginSession implements f_2 {

    public final LoginManager loginStore;
    public final LoginInfoRepository loginState;
    public final List<Presenter> listeners = new ArrayList();
    public boolean isReady;

    public interface LoginCallbacks {
    }

    public LoginSession(LoginCallbacks loginCallbacks, MultiStepLoginConfig multiStepLoginConfig, List<? extends JsInjection> list) {
        LoginManager loginStoreHelper = (LoginManager) f_2.a_2.a().a.g().a(o_2.a(LoginManager.class), null, null);
        this.loginStore = loginStoreHelper;
        this.loginState = (LoginInfoRepository) f_2.a_2.a().a.g().a(o_2.a(LoginInfoRepository.class), null, null);
        boolean shouldInject = false;
        // The login listener and the URL filter are registered whatever the login state.
        loginStoreHelper.addListener(new SessionLoginListener(this, loginStoreHelper));
        LoginUrlFilter urlFilter = new LoginUrlFilter(this, multiStepLoginConfig.urlsToHide);
        ((LoginFlowController) loginCallbacks).jsBridge.addUrlCallback(urlFilter);
        // Injects only when login info is enabled and the store is available. isReady then stays
        // false until onLoginFailed sets it.
        if (this.loginState.isEnabled() && this.loginStore.isAvailable()) {
            shouldInject = true;
        }
        if (shouldInject) {
            LoginSessionSupplier parameters = LoginSessionSupplier.INSTANCE;
            ((ScriptInjector) f_2.a_2.a().a.g().a(o_2.a(ScriptInjector.class), null, parameters)).inject(list);
            return;
        }
        // Without injection the session is ready at once, so URL shows can display presenters.
        this.isReady = true;
    }

    @Override
    public rb.a_2 getKoin() {
        return f_2.a_2.a();
    }
}
