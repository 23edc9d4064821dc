/*
 * Implements LoginInfoRepository by caching the login and password that a LoginPlaceholder returns
 * for the current config name. The constructor, attachConfig and saveCredentials each end with
 * refresh, so after any of them the getters reflect storage for the current name.
 */
package login;

import app.core.ConfigHolder;
import web.view.WebViewListener;

/**
 * The saved credentials, kept by the placeholder in the preferences "login_info" plus the config
 * name, so each config has its own. They are read once and again on refresh or a new config.
 */
public final class LoginViewModel implements LoginInfoRepository {
    public final LoginPlaceholder storage;
    public final boolean enabled;
    public ConfigHolder config;
    public String username = "";
    public String password = "";

    /**
     * enabled tells whether saved credentials are used for automatic and biometric login.
     */
    public LoginViewModel(LoginPlaceholder storage, boolean enabled) {
        this.storage = storage;
        this.enabled = enabled;
        refresh();
    }

    // Empty until a config holder is attached or while the default config is loaded
    private String configName() {
        return config == null ? "" : config.configName;
    }

    @Override
    public void attachConfig(WebViewListener config) {
        // The argument must be a ConfigHolder; any other WebViewListener throws
        // ClassCastException. A null passes the cast, and configName then gives the empty name.
        this.config = (ConfigHolder) config;
        refresh();
    }

    @Override
    public void refresh() {
        // Both reads use the same name, so the cached pair always belongs to one config.
        username = storage.getLogin(configName());
        password = storage.getPassword(configName());
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public boolean hasLoginInfo() {
        // Both must be non-empty, so a saved login with an empty password counts as no
        // credentials.
        return username.length() > 0 && password.length() > 0;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isLoginAllowed() {
        // For example, with enabled false the saved credentials are never offered for form
        // filling, even when both are present.
        return enabled && hasLoginInfo();
    }

    @Override
    public void saveCredentials(String login, String password) {
        // Saves under the current config name and then re-reads, so the getters return what
        // storage holds rather than the arguments.
        storage.saveCredentials(login, password, configName());
        refresh();
    }
}
