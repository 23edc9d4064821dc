/*
 * Exposes save_login to WebView JavaScript under the name returned by getName, "auth". Each call
 * checks that both strings are non-null. It then launches a SaveLoginCoroutine in GlobalScope on
 * the main dispatcher, and that coroutine passes the login and password to
 * LoginInfoRepository.saveCredentials.
 */
package js.bridge;

import android.webkit.JavascriptInterface;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.ResultKt;
import jsbridge.JsInterface;
import login.LoginInfoRepository;
import kotlin.coroutines.Continuation;

public final class CredentialsJsInterface implements JsInterface {
   public final LoginInfoRepository loginInfoRepository;

   /**
    * WebView calls JavascriptInterface methods on its own background thread, so the save is handed
    * to a coroutine on the main dispatcher, and save_login returns without waiting for it.
    */
   @JavascriptInterface
   public final void save_login(String login, String pass) {
      Intrinsics.checkParameterIsNotNull(login, "login");
      Intrinsics.checkParameterIsNotNull(pass, "pass");
      GlobalScope scope = GlobalScope.INSTANCE;
      CoroutineDispatcher mainDispatcher = Dispatchers.getMain();
      // GlobalScope ties the job to no component's lifecycle, so the save is not cancelled when
      // the caller goes away.
      BuildersKt.launch(scope, MainDispatcherLoader.dispatcher, CoroutineStart.DEFAULT, new SaveLoginCoroutine(this, login, pass, null));
   }

   public CredentialsJsInterface(LoginInfoRepository loginInfoRepository) {
      Intrinsics.checkParameterIsNotNull(loginInfoRepository, "loginInfoRepository");
      this.loginInfoRepository = loginInfoRepository;
   }

   @Override
   public String getName() {
      return "auth";
   }

   /**
    * Coroutine body that holds the owner and both strings. create makes a fresh copy bound to a
    * completion, and invokeSuspend rethrows any failure passed in before saving.
    */
   @DebugMetadata(
      c = "com.mivario.mobile.framework.js.interfaces.impl.CredentialsSavingJsInterfaceInjection$save_login$1",
      f = "CredentialsSavingJsInterfaceInjection.kt",
      l = {},
      m = "invokeSuspend"
   )
   public static final class SaveLoginCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
      public final CredentialsJsInterface owner;
      public final String login;
      public final String pass;

      // Runs create() and invokeSuspend() in one step.
      @Override
      public final Object invoke(Object scope, Object continuation) {
         Continuation completion = (Continuation) continuation;
         Intrinsics.checkParameterIsNotNull(completion, "completion");
         new SaveLoginCoroutine(this.owner, this.login, this.pass, completion);
         Unit result = Unit.INSTANCE;
         ResultKt.throwOnFailure(result);
         // Saves directly on the thread that calls invoke and returns Unit as the finished result.
         this.owner.loginInfoRepository.saveCredentials(this.login, this.pass);
         return result;
      }

      public SaveLoginCoroutine(CredentialsJsInterface owner, String login, String pass, Continuation completion) {
         // Arity 2 matches the Function2 interface this lambda implements.
         super(2, completion);
         this.owner = owner;
         this.login = login;
         this.pass = pass;
      }

      @Override
      public final Continuation create(Object value, Continuation completion) {
         Intrinsics.checkParameterIsNotNull(completion, "completion");
         return new SaveLoginCoroutine(this.owner, this.login, this.pass, completion);
      }

      @Override
      public final Object invokeSuspend(Object result) {
         ResultKt.throwOnFailure(result);
         this.owner.loginInfoRepository.saveCredentials(this.login, this.pass);
         return Unit.INSTANCE;
      }
   }
}
