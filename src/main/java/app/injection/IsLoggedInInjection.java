/*
 * Runs a configured login-check script on every continuous pass and turns its result into session
 * state. The handler strips double quotes from the result. It maps isLoggedIn and isNotLoggedIn to
 * setLoggedIn(true) and setLoggedIn(false), and loginError to reportLoginError; each of these
 * resets retryCount. Any other result adds one to retryCount, which each Start pass also resets.
 */
package app.injection;

import kotlin.Unit;
import com.mivario.mobile.framework.js.injections.JsInjection;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import logging.LogRouter;
import kotlin.text.StringsKt;
import repository.SessionStateRepository;

public final class IsLoggedInInjection implements JsInjection {
   public final String script;
   public final SessionStateRepository sessionStateRepository;
   public final Function2<String, ResultHandler, Unit> handler;
   /**
    * Counts unrecognised results in a row. Reaching exactly 150 reports a login error once,
    * because later results keep counting past 150 until a recognised result or a Start pass resets
    * the count.
    */
   public int retryCount;

   public IsLoggedInInjection(String script, SessionStateRepository sessionStateRepository) {
      Intrinsics.checkNotNullParameter(script, "script");
      Intrinsics.checkNotNullParameter(sessionStateRepository, "sessionStateRepository");
      this.script = script;
      this.sessionStateRepository = sessionStateRepository;
      final class LoginStateHandler extends Lambda<Unit> implements Function2<String, ResultHandler, Unit> {
         LoginStateHandler() {
            super(2);
         }

         @Override
         public Unit invoke(String result, ResultHandler resultHandler) {
            Intrinsics.checkNotNullParameter(result, "result");
            Intrinsics.checkNotNullParameter(resultHandler, "<anonymous parameter 1>");
            LogRouter.info("IsLoggedInInjection - result is " + result);
            // For example, a result of "isLoggedIn" with its quotes becomes isLoggedIn and marks
            // the session as logged in.
            String state = StringsKt.replace(result, "\"", "", false);
            IsLoggedInInjection owner = IsLoggedInInjection.this;
            // The switch picks a case by the string's hash code and the equals check confirms it,
            // so a different string with the same hash counts as unrecognised.
            switch (state.hashCode()) {
               case -1771688929:
                  if (state.equals("loginError")) {
                     owner.retryCount = 0;
                     owner.sessionStateRepository.reportLoginError();
                  } else {
                     owner.retryCount++;
                  }
                  break;
               case 1029623472:
                  if (state.equals("isNotLoggedIn")) {
                     owner.retryCount = 0;
                     owner.sessionStateRepository.setLoggedIn(false);
                  } else {
                     owner.retryCount++;
                  }
                  break;
               case 1227378065:
                  if (state.equals("isLoggedIn")) {
                     owner.retryCount = 0;
                     owner.sessionStateRepository.setLoggedIn(true);
                  } else {
                     owner.retryCount++;
                  }
                  break;
               default:
                  owner.retryCount++;
            }

            // Give up after too many unrecognised results.
            if (owner.retryCount == 150) {
               owner.sessionStateRepository.reportLoginError();
            }
            return Unit.INSTANCE;
         }
      }
      this.handler = new LoginStateHandler();
   }

   @Override
   public boolean shouldInject(String url, InjectionType type) {
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(type, "type");
      if (type == InjectionType.Start) {
         this.retryCount = 0;
      }

      return type == InjectionType.Continuous;
   }

   @Override
   public Function2<String, ResultHandler, Unit> getResultHandler() {
      return this.handler;
   }

   @Override
   public String getScript() {
      return this.script;
   }
}
