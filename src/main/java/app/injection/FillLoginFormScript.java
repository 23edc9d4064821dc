/*
 * Builds a JS snippet that fills the login form from LoginInfoRepository and then submits it. One
 * call fills the username and one fills the password, and the submit call is scheduled 100 ms
 * later with setTimeout. Username and password are read from the repository on each getScript
 * call, and both are escaped for single-quoted JS strings.
 */
package app.injection;

import util.DateFormats;
import injection.StringConcat;
import kotlin.jvm.internal.Intrinsics;
import login.LoginInfoRepository;
import text.StringBuilderFactory;

public final class FillLoginFormScript extends ResultInjection {
   public final LoginInfoRepository loginInfoRepository;

   public FillLoginFormScript(LoginInfoRepository loginInfoRepository) {
      super("", null, 2);
      Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
      this.loginInfoRepository = loginInfoRepository;
   }

   @Override
   public String getScript() {
      String usernamePart = StringBuilderFactory.create("", "window.FABuild.internal.fillUsernameInLoginForm('")
         .append(DateFormats.escapeJs(this.loginInfoRepository.getUsername()))
         .append("');\n")
         .toString();
      StringBuilder builder = StringBuilderFactory.create(usernamePart, "window.FABuild.internal.fillPasswordInLoginForm('");
      builder.append(DateFormats.escapeJs(this.loginInfoRepository.getPassword()));
      builder.append("');\n");
      return StringConcat.concat(builder.toString(), "setTimeout(window.FABuild.internal.submitLoginForm, 100);");
   }
}
