/*
 * Picks which JS bridge objects to install. getConfigInterfaces chooses, from the config's login
 * kind, between a credentials interface backed by the repository and a stub. getDefaultInterfaces
 * always gives an ExportedJsInterface. Both lists come from Collections.singletonList, so they are
 * fixed-size and cannot be added to.
 */
package jsbridge;

import java.util.Collections;
import java.util.List;

import app.config2.Config;
import app.config2.ConfigLoginCheck;
import app.config2.ConfigLoginForcePreLogin;
import app.config2.ConfigLoginPersistent;
import login.LoginInfoRepository;
import js.bridge.CredentialsJsInterface;
import js.bridge.ExportedJsInterface;
import js.bridge.StubCredentialsJsInterface;

/**
 * The JS interfaces every section gets. Pages may save login credentials only when the config's
 * login is persistent; otherwise the "auth" interface ignores them.
 */
public final class JsScriptProvider {
    public final LoginInfoRepository loginInfoRepository;

    public JsScriptProvider(LoginInfoRepository loginInfoRepository) {
        this.loginInfoRepository = loginInfoRepository;
    }

    public List<JsInterface> getConfigInterfaces(Config config) {
        ConfigLoginCheck login = config.login;
        // Persistent login, or forced pre-login with persistent login turned on, gets the real
        // interface. Any other login kind, including a null login, gets the stub, because
        // instanceof is false for null.
        if (login instanceof ConfigLoginPersistent || (login instanceof ConfigLoginForcePreLogin && ((ConfigLoginForcePreLogin) login).isPersistentLoginEnabled)) {
            return Collections.singletonList(new CredentialsJsInterface(loginInfoRepository));
        }
        return Collections.singletonList(new StubCredentialsJsInterface());
    }

    public List<JsInterface> getDefaultInterfaces() {
        return Collections.singletonList(new ExportedJsInterface());
    }
}
