/*
 * Derives login state from the page URL on each continuous pass. The script reads
 * window.location.href. The handler strips double quotes from the result and tests the whole URL
 * against two regexes. A full match of loggedInMatcher sets logged in, and a full match of
 * loggedOutMatcher sets logged out.
 */
package app.injection;

import kotlin.Unit;
import com.mivario.mobile.framework.js.injections.JsInjection;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import repository.SessionStateRepository;

public final class UrlLoginStateInjection implements JsInjection {
   public final Regex loggedInMatcher;
   public final Regex loggedOutMatcher;
   public final SessionStateRepository sessionStateRepository;
   public final Function2<String, ResultHandler, Unit> handler;

   public UrlLoginStateInjection(Regex loggedInMatcher, Regex loggedOutMatcher, SessionStateRepository sessionStateRepository) {
      Intrinsics.checkNotNullParameter(sessionStateRepository, "sessionStateRepository");
      this.loggedInMatcher = loggedInMatcher;
      this.loggedOutMatcher = loggedOutMatcher;
      this.sessionStateRepository = sessionStateRepository;
      final class UrlStateHandler extends Lambda<Unit> implements Function2<String, ResultHandler, Unit> {
         UrlStateHandler() {
            super(2);
         }

         @Override
         public Unit invoke(String result, ResultHandler resultHandler) {
            Intrinsics.checkNotNullParameter(result, "result");
            Intrinsics.checkNotNullParameter(resultHandler, "<anonymous parameter 1>");
            String url = StringsKt.replace(result, "\"", "", false);
            if (UrlLoginStateInjection.this.loggedInMatcher.matches(url)) {
               UrlLoginStateInjection.this.sessionStateRepository.setLoggedIn(true);
            }

            // Checked after the logged-in regex, so a URL that matches both ends up logged out,
            // because that is the last setLoggedIn call.
            if (UrlLoginStateInjection.this.loggedOutMatcher.matches(url)) {
               UrlLoginStateInjection.this.sessionStateRepository.setLoggedIn(false);
            }
            return Unit.INSTANCE;
         }
      }
      this.handler = new UrlStateHandler();
   }

   @Override
   public boolean shouldInject(String url, InjectionType type) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(type, "type");
      // Start and End passes are skipped, so the handler only sees results from continuous runs.
      return type == InjectionType.Continuous;
   }

   @Override
   public Function2<String, ResultHandler, Unit> getResultHandler() {
      return this.handler;
   }

   @Override
   public String getScript() {
      return "window.location.href";
   }
}
