package js.bridge;

import android.webkit.JavascriptInterface;

import app.tasks.CoroutineDispatcher;
import app.tasks.Dispatchers;
import app.tasks.GlobalScope;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import coroutines.NavigateEvent;
import coroutines.SuspendLambda;
import dispatch.MainDispatcherLoader;
import function.types.BinaryFunction;
import helpers.LazyFactory;
import inject.internal.ListUtils;
import jsapi.JsInterface;
import repository.LoginInfoRepository;
import runtime.BarcodeEvent;

/**
 * Registered as "auth" for page scripts; save_login stores the login and password through the
 * repository.
 */
public final class CredentialsJsInterface implements JsInterface {
   public final LoginInfoRepository loginInfoRepository;

   @JavascriptInterface
   public final void save_login(String login, String pass) {
      Intrinsics.checkParameterIsNotNull(login, "login");
      Intrinsics.checkParameterIsNotNull(pass, "pass");
      GlobalScope scope = GlobalScope.INSTANCE;
      CoroutineDispatcher mainDispatcher = Dispatchers.MAIN;
      LazyFactory.launch(scope, MainDispatcherLoader.dispatcher, 0, new SaveLoginCoroutine(this, login, pass, null), 2, null);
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
    * Coroutine body that saves one login/password pair; the scope argument is not used.
    */
   @NavigateEvent(
      c = "com.mivario.mobile.framework.js.interfaces.impl.CredentialsSavingJsInterfaceInjection$save_login$1",
      f = "CredentialsSavingJsInterfaceInjection.kt",
      l = {},
      m = "invokeSuspend"
   )
   public static final class SaveLoginCoroutine extends SuspendLambda implements BinaryFunction {
      public final CredentialsJsInterface owner;
      public final String login;
      public final String pass;

      // Runs create() and invokeSuspend() in one step.
      @Override
      public final Object apply(Object scope, Object continuation) {
         // Continuation must be non-null; the instance built below is discarded and the save uses
         // this object's fields.
         BarcodeEvent completion = (BarcodeEvent) continuation;
         Intrinsics.checkParameterIsNotNull(completion, "completion");
         new SaveLoginCoroutine(this.owner, this.login, this.pass, completion);
         Unit result = Unit.INSTANCE;
         ListUtils.throwOnFailure(result);
         this.owner.loginInfoRepository.saveCredentials(this.login, this.pass);
         return result;
      }

      public SaveLoginCoroutine(CredentialsJsInterface owner, String login, String pass, BarcodeEvent completion) {
         // Arity 2 matches the two arguments of apply.
         super(2, completion);
         this.owner = owner;
         this.login = login;
         this.pass = pass;
      }

      @Override
      public final BarcodeEvent<Unit> create(Object value, BarcodeEvent<?> completion) {
         Intrinsics.checkParameterIsNotNull(completion, "completion");
         return new SaveLoginCoroutine(this.owner, this.login, this.pass, completion);
      }

      @Override
      public final Object invokeSuspend(Object result) {
         // Rethrows when resumed with a failure, so credentials are saved only on a successful
         // resume.
         ListUtils.throwOnFailure(result);
         this.owner.loginInfoRepository.saveCredentials(this.login, this.pass);
         return Unit.INSTANCE;
      }
   }
}
