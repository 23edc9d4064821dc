/*
 * Immutable login setup that extends ConfigLoginCheck with a pre-login page element, a list of
 * ConfigUrl entries to hide, a target URL for the logged-in state and a persistent-login flag. The
 * login info and the logged-in check are passed to the superclass constructor and also kept here,
 * and the two overrides return these local copies. The persistent-login flag is stored twice from
 * one argument, so both fields always agree.
 */
package app.config2;

import image.ConfigImage;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginForcePreLogin extends ConfigLoginCheck {
    public final ConfigLoginInfo loginData;
    public final PageElement preLoginData;
    public final List<ConfigUrl> urlsToHide;
    public final ConfigLoggedInCheck loggedInStateCheck;
    public final String targetLoggedInUrl;
    public final boolean isPersistentLoginEnabled;
    // The same flag under the name TransportUtils and the main screen read.
    public final boolean persistentLoginEnabled;

    public ConfigLoginForcePreLogin(ConfigLoginInfo loginData, PageElement preLoginData, List<ConfigUrl> urlsToHide, ConfigLoggedInCheck loggedInStateCheck, String targetLoggedInUrl, boolean isPersistentLoginEnabled) {
        super(loginData, loggedInStateCheck);
        this.loginData = loginData;
        this.preLoginData = preLoginData;
        this.urlsToHide = urlsToHide;
        this.loggedInStateCheck = loggedInStateCheck;
        this.targetLoggedInUrl = targetLoggedInUrl;
        this.isPersistentLoginEnabled = isPersistentLoginEnabled;
        this.persistentLoginEnabled = isPersistentLoginEnabled;
    }

    @Override
    public ConfigLoginInfo getLoggedOutCheck() {
        return loginData;
    }

    @Override
    public ConfigLoggedInCheck getLoggedInCheck() {
        return loggedInStateCheck;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ConfigLoginForcePreLogin)) return false;
        ConfigLoginForcePreLogin that = (ConfigLoginForcePreLogin) other;
        // Only isPersistentLoginEnabled is compared. Its twin persistentLoginEnabled is set from
        // the same argument, so leaving it out cannot make two equal objects differ.
        return Intrinsics.areEqual(loginData, that.loginData)
                && Intrinsics.areEqual(preLoginData, that.preLoginData)
                && Intrinsics.areEqual(urlsToHide, that.urlsToHide)
                && Intrinsics.areEqual(loggedInStateCheck, that.loggedInStateCheck)
                && Intrinsics.areEqual(targetLoggedInUrl, that.targetLoggedInUrl)
                && isPersistentLoginEnabled == that.isPersistentLoginEnabled;
    }

    @Override
    public int hashCode() {
        int result = (loginData != null ? loginData.hashCode() : 0);
        result = 31 * result + (preLoginData != null ? preLoginData.hashCode() : 0);
        result = 31 * result + (urlsToHide != null ? urlsToHide.hashCode() : 0);
        result = 31 * result + (loggedInStateCheck != null ? loggedInStateCheck.hashCode() : 0);
        result = 31 * result + (targetLoggedInUrl != null ? targetLoggedInUrl.hashCode() : 0);
        // The flag adds 1 or 0 as the last term, so two instances that differ only in this flag
        // have hashes exactly one apart.
        result = 31 * result + (isPersistentLoginEnabled ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConfigLoginForcePreLogin(loginData=" + loginData + ", preLoginData=" + preLoginData +
                ", urlsToHide=" + urlsToHide + ", loggedInStateCheck=" + loggedInStateCheck +
                ", targetLoggedInUrl=" + targetLoggedInUrl +
                ", isPersistentLoginEnabled=" + isPersistentLoginEnabled + ")";
    }
}
