/*
 * Hosts the app's web sections and ties them to analytics, the cart badge and the event bus.
 * onCreate rebuilds the barcode permission dialog on the shared manager and subscribes to the bus,
 * with subscription on the io scheduler and delivery on the main thread. It also picks the site
 * host from the config file name and gives the start URLs to the tab change listener.
 * onAllSectionsReady adds JavaScript interfaces, a URL filter and a start URL to each section,
 * plus a checkout tracker on section 4. The checkoutInProgress flag is shared by the URL filter
 * and that tracker, and both of them set or clear it.
 */
package com.mivario.hudsonbay;

import app.ui.BorderCssInjector;
import app.ui.CallbackHandler;
import app.ui.ProgressBrowserListener;
import app.ui.TaskRunnable;

import app.analytics.AdobeAnalyticsHelper;
import app.analytics.FAAnalyticsHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import app.config.AppUtils;

import bridges.NativeBridge;
import bridges.ShareBridge;

import com.mivario.mobile.framework.ui.browsers.BrowserController;


import injection.StringConcat;

import app.events.EventPublisher;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import app.cart.CartBadgeController;
import app.cart.DialogClickHandler;
import app.cart.DismissDialogAction;
import app.cart.OpenAppSettingsAction;
import app.cart.CartJsInterface;
import app.cart.SettingsDialogHolder;

import kotlin.jvm.internal.Intrinsics;

import com.adobe.marketing.mobile.Identity;
import com.mivario.mobile.framework.MainScreenPresenter;
import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.mivario.mobile.framework.experimental.ExperimentalFlags;
import com.hudsonsbay.android.R;

import io.reactivex.internal.functions.Functions;

import app.di.AppModules;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.internal.schedulers.TrampolineScheduler;

import web.view.SchemeCheck;

import kotlin.jvm.functions.Function0;

import app.host.HostActivity;

import jsbridge.JsInterface;

import kotlin.Lazy;

import kotlin.LazyKt;

import callbacks.PageCallback;

import kotlin.collections.CollectionsKt;

import logging.LogRouter;

import elvaren.WebTabPageListener;

import io.reactivex.internal.observers.LambdaObserver;

import io.reactivex.internal.operators.observable.ObservableObserveOn;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import io.reactivex.schedulers.Schedulers;

import tabs.TabFinder;

import kotlin.text.StringsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.analytics.SingletonHolder;
import io.reactivex.exceptions.Exceptions;

import webtab.WebTab;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class MainActivity extends HostActivity {
  /**
   * Resolved on the first getValue; RxBusProvider throws if MainApplication.rxBus is still unset
   * at that point.
   */
  public final Lazy rxBus = LazyKt.lazy(RxBusProvider.INSTANCE);
  /**
   * ObservableProvider builds a new CompositeDisposable on each call, but Lazy calls it once, so
   * each activity holds a single container.
   */
  public final Lazy cartObservable = LazyKt.lazy(ObservableProvider.INSTANCE);
  /**
   * Read in onCreate as a SettingsDialogHolder taken from MainApplication.barcodeManager.
   */
  public final Lazy barcodeManager = LazyKt.lazy(BarcodeManagerProvider.INSTANCE);

  /**
   * One controller per activity, shared by every section's CartJsInterface along with that
   * section's index.
   */
  public final Lazy cartBadgeController = LazyKt.lazy(new Function0() {
    @Override public Object invoke() {
      return new CartBadgeController(MainActivity.this);
    }
  });

  /**
   * Looked up once through the helper's SingletonHolder, using the application context rather than
   * the activity.
   */
  public final Lazy adobeAnalyticsHelper = LazyKt.lazy(new Function0() {
    @Override public Object invoke() {
      SingletonHolder holder = AdobeAnalyticsHelper.factory;
      Context applicationContext = MainActivity.this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      return (AdobeAnalyticsHelper) holder.getInstance(applicationContext);
    }
  });

  public final Lazy analyticsHelper = LazyKt.lazy(new Function0() {
    @Override public Object invoke() {
      SingletonHolder holder = FAAnalyticsHelper.factory;
      Context applicationContext = MainActivity.this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
      return (FAAnalyticsHelper) holder.getInstance(applicationContext);
    }
  });

  public String initialUrl;
  public String appHost;
  public boolean pendingRefresh;
  /**
   * Set when a URL in section 4 contains ".com/checkout"; cleared on order confirmation or when
   * that section leaves checkout.
   */
  public boolean checkoutInProgress;
  public static final int DEFAULT_TAB = 0;

  /**
   * onLoggedIn and onLoginSuccessful both set the analytics user id and re-enable account refresh;
   * onLoggedOut only logs.
   */
  @Override public List<LoginEventListener> getLoginListeners() {
    return CollectionsKt.listOf(new LoginEventListener() {
      @Override public void onLoggedIn() {
        LogRouter.warn("login: onLoggedIn");
        getAnalyticsHelper().setUserId();
        refreshAccountSection();
      }

      @Override public void onLoggedOut() {
        LogRouter.warn("login: onLoggedOut");
      }

      @Override public void onLoginSuccessful() {
        LogRouter.warn("login: onLoginSuccessful");
        getAnalyticsHelper().setUserId();
        refreshAccountSection();
      }
    });
  }

  @Override public View createProgressView() {
    View progressView = View.inflate(this, R.layout.layout_section_progress, null);
    Intrinsics.checkNotNullExpressionValue(progressView, "inflate(this, R.layout.layout_section_progress, null)");
    return progressView;
  }

  @Override public View createSplashView() {
    View splash = View.inflate(this, R.layout.splash_screen, null);
    Intrinsics.checkNotNullExpressionValue(splash, "inflate(this, R.layout.splash_screen, null)");
    return splash;
  }

  @Override public String buildUserAgent() {
    // The base agent is kept and the app token is added after it.
    return StringConcat.concat(super.buildUserAgent(), " ShopApp-android/1.1.0(8)");
  }

  /**
   * Enables refreshing of the Account section.
   */
  public final void refreshAccountSection() {
    // When no section matches, nothing happens.
    final WebTab accountTab = TabFinder.find(getSections(), 3);
    if (accountTab != null) {
      accountTab.setRefreshEnabled(true);
    }
  }

  public final AdobeAnalyticsHelper getAdobeAnalyticsHelper() {
    return (AdobeAnalyticsHelper) adobeAnalyticsHelper.getValue();
  }

  public final FAAnalyticsHelper getAnalyticsHelper() {
    return (FAAnalyticsHelper) analyticsHelper.getValue();
  }

  @Override public String getConfigFileName() {
    // The default follows the device language, and a saved "config_language" preference overrides
    // it. For example, a French device with nothing saved gets "configFrench.json", while a saved
    // "config.json" wins even on that device.
    String defLanguage = Intrinsics.areEqual(Locale.getDefault().getLanguage(), "fr")
        ? "configFrench.json"
        : "config.json";
    String language = getSharedPreferences("hudsonbay", MODE_PRIVATE)
        .getString("config_language", defLanguage);

    // A null from preferences falls back to "config.json".
    return (language == null) ? "config.json" : language;
  }

  @Override public List<JsInterface> getJsInterfaces() {
    return CollectionsKt.listOf(new JsInterface[] {
        new NativeBridge(this),
        new ShareBridge(this)
    });
  }

  @Override public void onAllSectionsReady() {
    // Check if "Sign out" is pressed in My Account section
    WebTab accountTab = TabFinder.find(getSections(), 3);
    if (accountTab != null) {
      // Added before the loop below, so the account section gets this interface as well as the
      // cart one.
      accountTab.addJsInterface(new JsInterface() {
        @Override public String getName() {
          return "SignOutInterface";
        }

        // JavaScript calls arrive on a WebView background thread, so the refresh is posted to the
        // UI thread.
        @JavascriptInterface public final void sign_out() {
          LogRouter.warn("refresh sections");
          runOnUiThread(new TaskRunnable(MainActivity.this, 1));
        }
      });
    }

    // set up every section
    int sectionId = 0;
    for (Object item : getSections()) {
      int sectionIndex = sectionId;
      sectionId += 1;
      // sectionId wraps negative after Integer.MAX_VALUE sections; the check throws instead of
      // passing a negative index on.
      if (sectionIndex < 0) {
        CollectionsKt.throwIndexOverflow();
      }

      final WebTab tab = (WebTab) item;
      // Each URL is reported to both analytics helpers and then answered with false.
      tab.setUrlFilter(new SchemeCheck() {
        @Override public boolean isAllowed(String url) {
          Intrinsics.checkNotNullParameter(url, "url");
          getAnalyticsHelper().logWishListPageView(url);
          getAdobeAnalyticsHelper().logWishListPageView(url);

          // The match is case-sensitive, and a confirmation URL seen here ends the checkout
          // whether or not it was marked as started.
          if (StringsKt.contains(url, ".com/orderconfirm", false)) {
            getAnalyticsHelper().logCheckoutFinishedEvent();
            getAdobeAnalyticsHelper().logCheckoutFinishedEvent();
            checkoutInProgress = false;
          }
          return false;
        }
      });

      // The tab's path is added to initialUrl by AppUtils.appendQueryParam.
      tab.loadInitialUrl(AppUtils.appendQueryParam(this.initialUrl, tab.getPath()));
      tab.addListener(new ProgressBrowserListener(tab));
      // sectionIndex holds the value from before the increment, so the first section gets 0.
      tab.addJsInterface(new CartJsInterface((CartBadgeController) this.cartBadgeController.getValue(), sectionIndex));
    }

    WebTab checkoutTab = TabFinder.find(getSections(), 4);

    // track checkout start and cancellation
    if (checkoutTab != null) {
      // The checks run in order: confirmation first, then leaving checkout, then starting it. For
      // example, with checkout in progress, a URL containing ".com/orderconfirm" logs finished
      // rather than cancelled even though it lacks "/checkout", while a "/cart" URL logs
      // cancelled.
      checkoutTab.addListener(new PageCallback() {
        @Override public void onUrlChanged(String url) {
          Intrinsics.checkNotNullParameter(url, "url");
          // An order confirmation reached by a form post or a redirect passes no URL filter, so
          // it ends the checkout here.
          if (checkoutInProgress && StringsKt.contains(url, ".com/orderconfirm", false)) {
            getAnalyticsHelper().logCheckoutFinishedEvent();
            getAdobeAnalyticsHelper().logCheckoutFinishedEvent();
            checkoutInProgress = false;
            return;
          }
          if (checkoutInProgress && !StringsKt.contains(url, "/checkout", false)) {
            checkoutInProgress = false;
            getAdobeAnalyticsHelper().logCheckoutCancelledEvent();
            getAnalyticsHelper().logCheckoutCancelledEvent();
            LogRouter.warn("Checkout is cancelled");
            return;
          }
          // Repeated checkout URLs keep the flag true and log the start again.
          if (StringsKt.contains(url, ".com/checkout", false)) {
            checkoutInProgress = true;
            LogRouter.warn("Checkout has started");
          }
        }
      });
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The manager is shared, so any dialog still showing from an earlier activity is cancelled
    // before a new one is built for this activity.
    SettingsDialogHolder manager = (SettingsDialogHolder) this.barcodeManager.getValue();
    manager.activity = this;
    AlertDialog dialog = manager.dialog;
    if (dialog != null && dialog.isShowing()) {
      dialog.cancel();
    }

    OpenAppSettingsAction positiveAction = new OpenAppSettingsAction(manager);
    DismissDialogAction negativeAction = DismissDialogAction.instance;
    // Built from manager.activity, which is set just above, so the builder and its strings use
    // this activity.
    AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
    builder.setCancelable(false);
    Context context = manager.activity;
    builder.setTitle(context == null ? null : context.getString(R.string.barcode_permission_request_title));
    builder.setMessage(context == null ? null : context.getString(R.string.barcode_permission_request_description));
    builder.setPositiveButton(context == null ? null : context.getString(R.string.barcode_permission_request_go_to_settings), new DialogClickHandler(positiveAction, 0));
    builder.setNegativeButton(context == null ? null : context.getString(R.string.barcode_permission_request_cancel), new DialogClickHandler(negativeAction, 1));
    // The dialog is stored on the manager but not shown here.
    manager.dialog = builder.create();

    BorderCssInjector borderInjector = new BorderCssInjector();
    BrowserController browserController = AppModules.browserController;
    // Without a browserController, the else branch throws an uninitialized-property error and none
    // of the setup below runs. Otherwise the cart container is cleared, disposing anything it
    // already held, before the new subscription is added.
    if (browserController != null) {
      browserController.register(borderInjector);
      ((CompositeDisposable) this.cartObservable.getValue()).clear();

      CompositeDisposable cartSubject = (CompositeDisposable) this.cartObservable.getValue();
      PublishSubject upstream = ((EventPublisher) rxBus.getValue()).queue;
      // subscribeOn puts the subscription on this io scheduler, and observeOn below moves delivery
      // to the main thread.
      Scheduler scheduler = Schedulers.io();
      Objects.requireNonNull(scheduler, "scheduler is null");

      // bus events reach the callback handler through both schedulers
      Observable source = new ObservableSubscribeOn(upstream, scheduler);

      Scheduler scheduler2 = AndroidSchedulers.mainThread();
      Objects.requireNonNull(scheduler2, "scheduler == null");
      // Flowable's buffer size is used as the observeOn queue capacity and must be positive.
      int capacityHint = Flowable.bufferSize();

      if (capacityHint <= 0) {
        throw new IllegalArgumentException("bufferSize > 0 required but it was " + capacityHint);
      }

      CallbackHandler onNextHandler = new CallbackHandler(MainActivity.this, 1);
      // With no error consumer, an error from the bus goes to RxJavaPlugins' error handler.
      Consumer errorCallback = Functions.ON_ERROR_MISSING;
      Action completeAction = Functions.EMPTY_ACTION;
      Consumer subscribeCallback = Functions.emptyConsumer();
      LambdaObserver observer = new LambdaObserver(onNextHandler, errorCallback, completeAction, subscribeCallback);

      try {
        // On a trampoline scheduler, observeOn would add nothing, so the source is subscribed
        // directly.
        if (scheduler2 instanceof TrampolineScheduler) {
          source.subscribe(observer);
        } else {
          new ObservableObserveOn(source, scheduler2, false, capacityHint).subscribe(observer);
        }
      } catch (NullPointerException e2) {
        // Under the Reactive Streams rule, subscribe may throw only NullPointerException, so other
        // failures are reported to RxJavaPlugins and wrapped in one as its cause.
        throw e2;
      } catch (Throwable th3) {
        Exceptions.throwIfFatal(th3);
        RxJavaPlugins.onError(th3);
        NullPointerException nullPointerException = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
        nullPointerException.initCause(th3);
        throw nullPointerException;
      }

      // The observer is kept with the activity's disposables, so clearing them ends it.
      cartSubject.add(observer);

      ExperimentalFlags.Companion.get().setPauseWebViewsWhileNotShown(true);

      // The CallbackHandler built with 1 above takes bus events, and this one built with 0 takes
      // the Identity URL variables.
      Identity.getUrlVariables(new CallbackHandler(MainActivity.this, 0));

      String appHost;
      // The host follows the chosen config file: "configFrench.json" gives R.string.host_french,
      // and any other name gives R.string.host.
      if (Intrinsics.areEqual(getConfigFileName(), "configFrench.json")) {
        appHost = getString(R.string.host_french);
        Intrinsics.checkNotNullExpressionValue(appHost, "getString(R.string.host_french)");
      } else {
        appHost = getString(R.string.host);
        Intrinsics.checkNotNullExpressionValue(appHost, "getString(R.string.host)");
      }
      this.appHost = appHost;

      // start URLs handed to the tab page listener
      List<String> jsonAppUrls = CollectionsKt.listOf(new String[] {
          StringConcat.concat("https://", this.appHost),
          StringConcat.concat("https://", this.appHost, "/Mobileappblankpage.html#shop"),
          StringConcat.concat("https://", this.appHost, "/Mobileappblankpage.html#search"),
          StringConcat.concat("https://", this.appHost, "/account"),
          StringConcat.concat("https://", this.appHost, "/cart")
      });
      MainScreenPresenter.Options options = presenter.options;
      options.tabChangeListener = new WebTabPageListener(this, jsonAppUrls);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("browserController");
    }
  }

  @Override public void onBackPressed() {
    WebTab tab = TabFinder.find(getSections(), AppUtils.getActivityId(this));
    // Progress is shown only when the current tab can go back; super.onBackPressed runs in every
    // case.
    if (tab != null && tab.canGoBack()) {
      tab.showProgress();
    }
    super.onBackPressed();
  }
}
