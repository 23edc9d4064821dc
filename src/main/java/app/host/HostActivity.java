/*
 * Wires one screen's lifecycle to MainScreenPresenter. onCreate inflates the layout and puts the
 * splash view in the progress container. It then takes ConfigSource, SectionFactory and
 * BiometricsManager from the global root scope and registers the presenter on the config source,
 * and from then on the presenter drives what is shown through the View callbacks below. Four
 * containers hold the sections, the login, the full-screen InternalBrowser and the progress
 * overlay. Back presses, activity results and permission results are routed to the browser, the
 * login section or the current section. onDestroy removes what onCreate added, so the two must
 * stay paired.
 */
package app.host;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.hudsonsbay.android.R;
import com.mivario.mobile.framework.MainScreenPresenter;
import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.ActionRunnable;
import app.core.WindowCloseListener;
import app.di.AppModules;
import app.web.core.ConfigSource;
import biometrics.BiometricsManager;
import callbacks.PageCallback;
import core.ConfigController;
import androidx.appcompat.app.AppCompatActivity;
import injector.KoinAware;
import jsbridge.JsInterface;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import app.intercept.Interceptor;
import sections.SectionFactory;
import tabs.TabSection;
import web.view.UrlPermissionCheck;
import webtab.WebTab;
import tabs.TabBarManager;

/**
 * The main screen: builds the presenter and shows what it asks for, the login section, the
 * content sections with their tab bar, a progress overlay and a full-screen browser. Subclasses
 * give the progress and splash views and may add login listeners, JS interfaces and the config
 * file name.
 */
public abstract class HostActivity extends AppCompatActivity implements MainScreenPresenter.View {
    /**
     * Request codes that let onActivityResult and onRequestPermissionsResult tell this screen's
     * own requests apart; a section that used code 1 for its own result would never receive it,
     * because that code is consumed here.
     */
    public static final int FILE_UPLOAD_REQUEST = 1;
    public static final int PERMISSION_REQUEST = 2;

    /**
     * Set in onCreate and read by onBackPressed, onActivityResult, getSections and onDestroy.
     */
    public MainScreenPresenter presenter;
    /**
     * Non-null exactly while the full-screen browser is shown; isShowingFullScreenBrowser tests
     * this field.
     */
    public InternalBrowser internalBrowser;
    public boolean redrawing;
    /**
     * Bound to the main looper, so redrawTask runs on the UI thread.
     */
    public Handler handler;
    public ActionRunnable redrawTask;
    public ViewGroup sectionContainer;
    public ViewGroup loginContainer;
    public ViewGroup browserContainer;
    public ViewGroup progressContainer;
    /**
     * Held from requestFileUpload until the FILE_UPLOAD_REQUEST result arrives, then cleared so
     * the callback is answered at most once.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    /**
     * The pending answer for a runtime-permission request; it is set only when Android must be
     * asked, and cleared after the one result it gets.
     */
    public Function1<? super Boolean, Unit> permissionCallback;
    /**
     * Kept in fields so onDestroy can remove the same listeners that onCreate added.
     */
    public ConfigSource configSource;
    public ConfigController configController;

    /**
     * Called on every getSectionProgress, so each call yields its own view.
     */
    public abstract View createProgressView();

    /**
     * Called once in onCreate; its view goes into the progress container, which showProgress and
     * hideProgress then show or hide.
     */
    public abstract View createSplashView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four container ids must exist in this layout; otherwise findViewById leaves a field
        // null and later calls such as addView fail.
        setContentView(R.layout.activity_host);
        sectionContainer = findViewById(R.id.section_container);
        loginContainer = findViewById(R.id.login_container);
        browserContainer = findViewById(R.id.browser_container);
        progressContainer = findViewById(R.id.progress_container);
        progressContainer.addView(createSplashView());
        handler = new Handler(Looper.getMainLooper());
        redrawTask = new ActionRunnable(this);
        // Sections and nav bars are built with the host Activity as their Context.
        AppModules.mainNavigator = this;
        // Custom config values are read through ConfigController, so it hears of each config first.
        configSource = (ConfigSource) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(ConfigSource.class), null, null);
        configController = new ConfigController();
        configSource.addListener(configController);
        SectionFactory sectionFactory = (SectionFactory) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(SectionFactory.class), null, null);
        BiometricsManager biometricsManager = (BiometricsManager) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(BiometricsManager.class), null, null);
        TabBarManager tabBarManager = new TabBarManager((AHBottomNavigation) findViewById(R.id.tabBar));
        // The presenter gets this screen as its View, so it calls back into the overrides below.
        presenter = new MainScreenPresenter(this, sectionFactory, biometricsManager, tabBarManager);
        // The offline notice listens to the presenter's network monitor from the start, before any
        // config arrives.
        presenter.networkMonitor.addListener(new OfflineFallback(this));
        // The config source hands its last config to a new listener at once, so the presenter
        // listens only once this screen holds it; the screen's config file is then loaded.
        configSource.addListener(presenter.configListener);
        // The config that loads is chosen by getConfigFileName, so a subclass overriding it
        // changes the file requested here.
        configSource.requestNamedConfig(getConfigFileName());
    }

    /**
     * A closed screen stops hearing of configs, so a later screen's config builds only its own
     * sections.
     */
    @Override
    public void onDestroy() {
        // Removes the exact objects added in onCreate, so configSource and presenter must be set,
        // which holds only if onCreate ran to the end.
        configSource.removeListener(presenter.configListener);
        configSource.removeListener(configController);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before posting, so redrawTask already sees true when it first runs on
        // the main looper.
        redrawing = true;
        handler.post(redrawTask);
    }

    @Override
    public void onPause() {
        redrawing = false;
        // Removing the pending post stops a queued redraw from running after pause.
        handler.removeCallbacks(redrawTask);
        super.onPause();
    }

    /**
     * The full-screen browser goes back first, then the shown section; the system gets the back
     * press when neither uses it.
     */
    @Override
    public void onBackPressed() {
        // Order matters: while the full-screen browser is open, neither the login nor the section
        // beneath it sees the press.
        if (isShowingFullScreenBrowser()) {
            onFullScreenBrowserBackButton();
        } else if (presenter.showingLogin) {
            if (!presenter.loginSection.onBackPressed()) {
                sendBackButtonClickToSystem();
            }
        } else if (presenter.sections.isEmpty() || !presenter.sections.get(presenter.currentTab).onBackPressed()) {
            // Also reached when no sections exist yet; otherwise only when the section at
            // presenter.currentTab declines the press.
            sendBackButtonClickToSystem();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload result is consumed here and never reaches the sections; with a null callback
        // no upload is pending, so the result is dropped.
        if (requestCode == FILE_UPLOAD_REQUEST) {
            if (fileUploadCallback != null) {
                // parseResult gives null for a cancelled pick, which tells the page that the
                // chooser closed with no file.
                fileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                fileUploadCallback = null;
            }
            return;
        }
        // A barcode scan result goes to the section that started the scan.
        for (TabSection section : presenter.sections) {
            // Every section receives every other result, so each must ignore codes it did not
            // start.
            section.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with another code, or with no pending callback, is ignored.
        if (requestCode == PERMISSION_REQUEST && permissionCallback != null) {
            // An empty grantResults counts as denied; otherwise every entry must be granted, so
            // {GRANTED, DENIED} gives true after the first step and false after the second.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            permissionCallback.invoke(granted);
            permissionCallback = null;
        }
    }

    /**
     * The WebTab of each content section, in tab order.
     */
    public List<WebTab> getSections() {
        // A fresh list on each call, so callers may change it without touching presenter.sections.
        ArrayList<WebTab> tabs = new ArrayList<>();
        for (TabSection section : presenter.sections) {
            tabs.add(section.getWebTab());
        }
        return tabs;
    }

    public List<WebTab> getTabs() {
        return getSections();
    }

    /**
     * Empty by default; subclasses override it to supply the suffix that the presenter reads
     * through getUserAgentSuffix.
     */
    public String buildUserAgent() {
        return "";
    }

    /**
     * Called once the content sections exist, before the home section loads.
     */
    public void onAllSectionsReady() {
    }

    /**
     * Any open browser is closed first, so at most one InternalBrowser sits in browserContainer.
     */
    public void showFullScreenBrowser(CustomizableWebView webView, String url, String userAgent) {
        hideFullScreenBrowser();
        internalBrowser = new InternalBrowser(this);
        browserContainer.addView(internalBrowser);
        // A close reported by the browser goes to hideFullScreenBrowser, which clears
        // internalBrowser.
        internalBrowser.setListener$framework_release(new WindowCloseListener(this::hideFullScreenBrowser));
        internalBrowser.attachWebView(webView, url, userAgent);
    }

    @Override
    public void clearViews() {
        // Leaves browserContainer and progressContainer untouched.
        sectionContainer.removeAllViews();
        loginContainer.removeAllViews();
    }

    @Override
    public void showProgress() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressContainer.setVisibility(View.GONE);
    }

    @Override
    public List<Interceptor> getInterceptors() {
        return Collections.emptyList();
    }

    @Override
    public Map<Integer, List<PageCallback>> getSectionListeners() {
        return Collections.emptyMap();
    }

    @Override
    public View getSectionProgress() {
        return createProgressView();
    }

    @Override
    public void sendBackButtonClickToSystem() {
        // Calls the superclass handler directly; calling this.onBackPressed here would loop back
        // into the routing above.
        super.onBackPressed();
    }

    @Override
    public void showLogin(View view) {
        // Adds without clearing, so hideLogin or clearViews must run before another showLogin for
        // only one login view to remain.
        loginContainer.addView(view);
    }

    @Override
    public void hideLogin() {
        loginContainer.removeAllViews();
    }

    @Override
    public void showContent(List<? extends View> sectionViews) {
        // Old sections are cleared first, and every view starts GONE, so nothing shows until
        // switchToTab picks one.
        sectionContainer.removeAllViews();
        for (View view : sectionViews) {
            view.setVisibility(View.GONE);
            sectionContainer.addView(view);
        }
    }

    @Override
    public void switchToTab(int index) {
        // index is a child position in sectionContainer, and an index out of range leaves every
        // section hidden; for example, with 3 children, index 1 shows only the second.
        for (int i = 0; i < sectionContainer.getChildCount(); i++) {
            sectionContainer.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSectionsReady() {
        onAllSectionsReady();
    }

    @Override
    public void onLoginSectionReady() {
    }

    @Override
    public boolean shouldOverrideDeepLink(String url) {
        return false;
    }

    @Override
    public int getHomeSectionIndex() {
        // Section 0 is home unless a subclass overrides this.
        return 0;
    }

    @Override
    public boolean areCssInterceptorsEnabled() {
        return true;
    }

    @Override
    public List<JsInterface> getJsInterfaces() {
        return Collections.emptyList();
    }

    @Override
    public Map<Integer, List<JsInjection>> getJsInjections() {
        return Collections.emptyMap();
    }

    @Override
    public UrlPermissionCheck getUserDefinedFileDownloadDelegate() {
        return new NoOpFilter();
    }

    @Override
    public UrlPermissionCheck getDefaultFileDownloadDelegate() {
        return new SystemDownloads(this);
    }

    @Override
    public void requestFileUpload(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Stored before the chooser starts, so onActivityResult can answer it.
        fileUploadCallback = callback;
        startActivityForResult(fileChooserParams.createIntent(), FILE_UPLOAD_REQUEST);
    }

    @Override
    public void requestLocationPermission(Function1<? super Boolean, Unit> function) {
        requestRuntimePermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, function);
    }

    /**
     * Answers true at once when every permission is held; otherwise asks Android and answers true
     * only when all are granted.
     */
    public void requestRuntimePermissions(String[] permissions, Function1<? super Boolean, Unit> function) {
        // Starts true and is ANDed once per permission, so an empty array counts as held and
        // answers true at once.
        boolean held = true;
        for (String permission : permissions) {
            held &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            function.invoke(true);
        } else {
            // Stored before asking so onRequestPermissionsResult can answer; a callback still
            // pending from an earlier request is replaced.
            permissionCallback = function;
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
        }
    }

    @Override
    public String getDeepLinkUrl() {
        // Null when the launching intent carries no data URI.
        return getIntent().getDataString();
    }

    @Override
    public Map<Integer, BarcodeDelegate> getBarcodeDelegates() {
        return Collections.emptyMap();
    }

    @Override
    public List<LoginEventListener> getLoginListeners() {
        return Collections.emptyList();
    }

    @Override
    public String getUserAgentSuffix() {
        return buildUserAgent();
    }

    @Override
    public String getConfigFileName() {
        // The default name that onCreate passes to requestNamedConfig.
        return "config.json";
    }

    @Override
    public String getConfigUserAgent() {
        return null;
    }

    /**
     * Goes back in the full-screen browser, or closes it when it has no history.
     */
    @Override
    public boolean onFullScreenBrowserBackButton() {
        // Precondition: the browser is shown, as onBackPressed checks first, because
        // internalBrowser is dereferenced here.
        if (!internalBrowser.goBack()) {
            hideFullScreenBrowser();
        }
        // Always true, so the press counts as used even when the browser closes.
        return true;
    }

    @Override
    public boolean isShowingFullScreenBrowser() {
        return internalBrowser != null;
    }

    @Override
    public void hideFullScreenBrowser() {
        // Does nothing when no browser is shown, so showFullScreenBrowser can call it
        // unconditionally.
        if (internalBrowser != null) {
            browserContainer.removeView(internalBrowser);
            internalBrowser = null;
        }
    }
}
