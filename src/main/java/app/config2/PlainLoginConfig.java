/*
 * Wraps login info and an optional logged-in check. Both go to ConfigLoginCheck, and this class
 * keeps its own copies for the two overridden getters.
 */
package app.config2;

/**
 * Login without forced or persistent login: the login info, and a logged-in check when the config
 * has one (else null).
 */
public final class PlainLoginConfig extends ConfigLoginCheck {
   public final ConfigLoginInfo loginData;
   public final ConfigLoggedInCheck loggedInStateCheck;

   public PlainLoginConfig(ConfigLoginInfo loginData, ConfigLoggedInCheck loggedInStateCheck) {
      super(loginData, loggedInStateCheck);
      this.loginData = loginData;
      this.loggedInStateCheck = loggedInStateCheck;
   }

   @Override
   public ConfigLoggedInCheck getLoggedInCheck() {
      return this.loggedInStateCheck;
   }

   @Override
   public ConfigLoginInfo getLoggedOutCheck() {
      return this.loginData;
   }
}
