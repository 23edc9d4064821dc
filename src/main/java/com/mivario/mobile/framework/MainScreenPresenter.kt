/*
 * Drives the main screen: a config delivered to configListener resets shared registries, registers
 * JS interfaces, injections, interceptors, login listeners and web chrome delegates, then starts
 * the login flow. startLogin shows a login section. When that section completes or reports that no
 * login is needed, the presenter builds the tab sections from the stored config, attaches
 * listeners and delegates, wires the tab bar, selects and loads the home section and routes an
 * internal deep link. Later login events either reload the tabs that are not visible or, for
 * forced pre-login configs, tear the sections down and restart login. config, sections, currentTab
 * and loginSection are shared across these paths, so onChanged has to run before login completion,
 * isInternalUrl or selectTab.
 */
package com.mivario.mobile.framework

import app.core.JsonBody
import app.core.JsonBodyObserver
import app.core.PageLoadListener
import app.core.PresenterCallback
import app.core.SectionBoundCallback
import app.core.ValueCallbackAdapter
import app.core.WebViewHolder
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.annotation.Keep
import com.mivario.mobile.framework.data.login.LoginEventListener
import com.mivario.mobile.framework.js.injections.JsInjection
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import app.config2.ConfigLoginForcePreLogin
import app.config2.ConfigLoginPersistent
import app.config2.Config
import app.web.core.CartRepository
import app.web.core.ConfigSource
import app.web.core.InterceptorRegistry
import app.web.core.JsInterfaceRegistry
import app.web.core.NetworkMonitor
import app.web.core.ConfigListener
import app.web.core.WebChromeDelegate
import app.webview.PageListener
import login.LoginInfoRepository
import sections.ProgressViewProvider as Logger
import sections.LoginSection
import pager.PageChangeListener
import app.injection.InjectionFactory
import app.injection.InjectionRegistry
import biometrics.BiometricsListener
import biometrics.BiometricsManager
import app.host.PresenterHolder
import app.host.SectionProgressProvider
import app.host.SectionListener
import web.view.UrlPermissionCheck
import app.intercept.Interceptor
import jsbridge.JsInterface
import loginflow.Presenter
import callbacks.PageCallback as SectionEventListener
import tabs.TabSection as Section
import tabs.TabBarManager
import injector.KoinAware
import sections.SectionFactory
import jsbridge.JsScriptProvider
import login.LoginManager
import injector.get
import java.net.MalformedURLException
import java.net.URL

/**
 * Built from the hosting View and three collaborators, with every other dependency fetched through
 * get() during construction; no section exists until configListener receives a config.
 */
class MainScreenPresenter(
    @JvmField val view: View,
    private val sectionFactory: SectionFactory,
    biometricsManager: BiometricsManager,
    private val tabBarManager: TabBarManager
) : KoinAware {
    /**
     * Implemented by the hosting screen; the presenter uses it to update the UI and to read
     * the app's settings.
     */
    @Keep
    interface View {
        fun clearViews()

        fun showProgress()

        fun hideProgress()

        fun getInterceptors(): List<Interceptor>

        /**
         * Keys are indices into sections. Each listener is added to that section's web tab after
         * login, so a key outside the built sections throws.
         */
        fun getSectionListeners(): Map<Int, List<SectionEventListener>>

        fun getSectionProgress(): android.view.View?

        fun sendBackButtonClickToSystem()

        fun showLogin(view: android.view.View)

        fun hideLogin()

        fun showContent(sectionViews: List<android.view.View>)

        fun switchToTab(index: Int)

        fun onSectionsReady()

        fun onLoginSectionReady()

        /**
         * Returning true makes isInternalUrl reject the URL, so the link is not routed into a
         * section after login.
         */
        fun shouldOverrideDeepLink(url: String): Boolean

        /**
         * Must be a valid index into the sections built after login; it names the first tab
         * selected, the first section loaded and the fallback target for deep links.
         */
        fun getHomeSectionIndex(): Int

        /**
         * Checked on each config change; true runs both css setup hooks for that config.
         */
        fun areCssInterceptorsEnabled(): Boolean

        fun getJsInterfaces(): List<JsInterface>

        /**
         * onChanged calls this once for the keys and again inside getValue for each key, so every
         * key from the first map must still be present in the second.
         */
        fun getJsInjections(): Map<Int, List<JsInjection>>

        fun getUserDefinedFileDownloadDelegate(): UrlPermissionCheck?

        fun getDefaultFileDownloadDelegate(): UrlPermissionCheck?

        fun requestFileUpload(callback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams)

        fun requestLocationPermission(function: (Boolean) -> kotlin.Unit)

        /**
         * Read once after login completes; null skips deep-link handling because isInternalUrl
         * returns false for null.
         */
        fun getDeepLinkUrl(): String?

        fun getBarcodeDelegates(): Map<Int, BarcodeDelegate>

        /**
         * Registered with the login manager after startLogin and after the config-dependent and
         * biometrics listeners.
         */
        fun getLoginListeners(): List<LoginEventListener>

        /**
         * Passed to the section factory before startLogin creates any section, and may be null.
         */
        fun getUserAgentSuffix(): String?

        fun getConfigFileName(): String

        fun getConfigUserAgent(): String?

        fun onFullScreenBrowserBackButton(): Boolean

        fun isShowingFullScreenBrowser(): Boolean

        fun hideFullScreenBrowser()
    }

    /**
     * Implemented by the presenter's login listener; a login section that needs no login calls it.
     */
    interface ConnectionCallback {
        fun onConnected()
    }

    /**
     * Dependencies from Koin
     */
    private val cookieStore: ConfigSource = get()
    private val webViewSetup: InjectionFactory = get()
    private val interceptorRegistry: InterceptorRegistry = get()
    private val cssInterceptorSetup: PageListener = get()
    private val jsBridge: JsInterfaceRegistry = get()
    private val jsInjectionFactory: InjectionRegistry = get()
    private val jsScriptProvider: JsScriptProvider = get()
    private val loginManager: LoginManager = get()
    private val sessionRefresher: LoginInfoRepository = get()
    private val sessionManager: CartRepository = get()
    @JvmField val networkMonitor: NetworkMonitor = get()


    /**
     * Dependencies instantiated by the Presenter
     */
    private val sessionObserver = JsonBody(sessionManager, tabBarManager)
    /**
     * Created with the presenter, so callers can set its tab-change listener before any tab
     * exists.
     */
    @JvmField val options: Options = Options(tabBarManager)
    /**
     * Constructing it installs a listener on the biometrics manager. The biometrics login listener
     * reaches the manager through this holder.
     */
    private val biometricsHolder = BiometricsHolder(biometricsManager)
    /**
     * Entry point for setup: the config source calls onChanged, which rebuilds everything and ends
     * by clearing suspended.
     */
    @JvmField val configListener: ConfigListener = ConfigReadyListener()

    /**
     * Assigned by startLogin; reading it before the first config change throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginSection: LoginSection
    /**
     * Stays true until the first onChanged finishes, and this class never sets it back to true.
     */
    @JvmField var suspended = true
    /**
     * True from showLogin until onLoginCompleted hides the login view.
     */
    @JvmField var showingLogin = false

    /**
     * Assigned at the start of onChanged; isInternalUrl and onLoginCompleted read it, so calling
     * either earlier throws.
     */
    private lateinit var config: Config

    /**
     * Empty until login completes, and emptied on each config change and on forced-login logout.
     * While it is empty, index-based calls such as selectTab throw.
     */
    @JvmField var sections = emptyList<Section>()
    /**
     * Changed only by selectTab; the section login listener skips this index when reloading tabs.
     */
    @JvmField var currentTab: Int = 0

    /**
     * Clears the session data, JS injection buckets, interceptor chains, JS interfaces and login
     * listeners, so entries from the previous config do not remain alongside the ones onChanged
     * registers next.
     */
    private fun resetAll() {
        sessionManager.clear()
        jsInjectionFactory.clear()
        interceptorRegistry.clear()
        jsBridge.clear()
        loginManager.clear()
    }

    /**
     * Deselects the old section only when the index changes, then updates the view and tab bar,
     * selects the target and notifies the listener. For example, selectTab(2) from tab 0 calls
     * onDeselected on 0 and onSelected on 2, while selectTab(0) from tab 0 only calls onSelected
     * on 0.
     */
    fun selectTab(index: Int) {
        val oldTab = currentTab
        if (oldTab != index) {
            sections[oldTab].onDeselected()
        }
        currentTab = index
        view.switchToTab(currentTab)
        tabBarManager.setSelectedTab(currentTab, false)
        sections[index].onSelected()
        options.tabChangeListener?.onPageSelected(index)
    }

    /**
     * Returns false for null or for URLs the view claims as deep links. Otherwise a URL counts as
     * internal when its host equals the host of any configured section; path and scheme are
     * ignored. A malformed or non-http url is not internal, and config must already be set by
     * onChanged.
     */
    fun isInternalUrl(url: String?): Boolean {
        val uri = url ?: return false
        if (view.shouldOverrideDeepLink(uri)) {
            return false
        }
        val checkedUri = try { URL(uri) } catch (e: MalformedURLException) { return false }
        // Each section url is parsed again on every call. One that throws MalformedURLException
        // yields a null host, which never equals the link's host.
        return config.sections.any { section ->
            checkedUri.host == try {
                URL(section.url)
            } catch (e: MalformedURLException) {
                null
            }?.host
        }
    }

    /**
     * Creates a fresh login section for the config and shows it. It then attaches the listener
     * that turns a completed login into tab sections, and only after that calls load(), so
     * callbacks raised during loading reach the listener.
     */
    fun startLogin(config: Config) {
        loginSection = sectionFactory.createLoader(config)
        view.onLoginSectionReady()

        // Lets the login section fetch the host's progress view through the View each time it
        // asks.
        val loginViewHolder = object : Logger {
            override fun getSectionProgress(): android.view.View? {
                return view.getSectionProgress()
            }
        }
        loginSection.setProgressViewProvider(loginViewHolder)
        view.showLogin(loginSection.getView())
        showingLogin = true
        loginSection.onSelected()
        // One object acts as both the login flow's presenter and the ConnectionCallback, so a
        // section that needs no login reaches the same completion path.
        loginSection.addListener(object : Presenter, ConnectionCallback {
            override fun onLoadingFinished() {
                view.hideProgress()
            }

            override fun onLoginCompleted() {
                // The listener detaches itself before the sections take over; a later startLogin
                // attaches a new one.
                loginSection.removeListener(this)
                loginSection.reset()
                loginSection.onDeselected()
                showingLogin = false
                view.hideLogin()
                view.showProgress()
                val config = this@MainScreenPresenter.config
                // Sections come from the stored config rather than the startLogin argument. The
                // cast throws if the factory returns a page that is not a Section.
                sections = sectionFactory.createPages(config).map { it as Section }
                sections.forEach {
                    it.setProgressViewProvider(SectionProgressProvider(this@MainScreenPresenter))
                }

                // Section listeners and barcode delegates are attached before any section loads.
                view.getSectionListeners().forEach { entry ->
                    entry.value.forEach { listener ->
                        sections[entry.key].getWebTab().addListener(listener)
                    }
                }

                view.getBarcodeDelegates().forEach { entry ->
                    sections[entry.key].getWebTab().setBarcodeDelegate(entry.value)
                }

                val sectionViews = sections.map { it.getView() }
                view.showContent(sectionViews)
                // A single section gets no tab bar. With two or more, the tab bar is styled, given
                // one item per section and wired back to this presenter.
                if(sections.size > 1) {
                    val tabBarConfig = config.style
                    tabBarManager.setStyle(tabBarConfig)
                    val tabViews = sections.map { it.getTabBarItem() }
                    tabBarManager.setItems(tabViews)
                    tabBarManager.setListener(PresenterHolder(this@MainScreenPresenter))
                    tabBarManager.show()
                } else {
                    tabBarManager.hide()
                }
                // The home section gets this page-load listener bound to the presenter in addition
                // to the per-section listener added below.
                sections[view.getHomeSectionIndex()].getWebTab().addListener(
                    PageLoadListener(this@MainScreenPresenter)
                )

                // The three callbacks differ only in the integer passed. One instance of each is
                // shared by all sections, and the upload callback is wrapped together with each
                // section.
                val sectionBoundCallback = PresenterCallback(this@MainScreenPresenter, 0)
                val handleDownloadedFile = PresenterCallback(this@MainScreenPresenter, 1)
                val handleFileUpload = PresenterCallback(this@MainScreenPresenter, 2)
                sections.forEach {
                    it.setFileUploadListener(SectionBoundCallback(handleFileUpload, it))
                    it.setDownloadListener(ValueCallbackAdapter(handleDownloadedFile))
                    it.setLocationDelegate(WebViewHolder(this@MainScreenPresenter, 0))
                    it.getWebTab().addListener(PageLoadListener(sectionBoundCallback))
                }

                // Only the home section is loaded at this point; the other sections load here only
                // when a deep link applies.
                selectTab(view.getHomeSectionIndex())
                tabBarManager.addPageListener(SectionListener(this@MainScreenPresenter))

                view.onSectionsReady()
                sections[view.getHomeSectionIndex()].load()

                // Example: with three sections and home 0, an internal link first loads sections 1
                // and 2. If section 2 claims the url through handleUrlOverride, the link loads
                // there and tab 2 is selected; if none claims it, indexOfFirst gives -1 and home
                // is used. The value is non-null here because isInternalUrl returns false for
                // null.
                view.getDeepLinkUrl().let {
                    if(isInternalUrl(it)) {
                        sections.forEachIndexed { index, section ->
                            if(index != view.getHomeSectionIndex()) {
                                section.load()
                            }
                        }
                        // The link opens in the first section whose handled URLs match it, else at home.
                        val linkSection = sections.indexOfFirst { section -> section.handleUrlOverride(it!!) }
                            .takeIf { index -> index >= 0 } ?: view.getHomeSectionIndex()
                        (sections[linkSection].getWebTab()).loadUrl(it!!)
                        selectTab(linkSection)
                    }
                }
            }

            override fun onLoadingStarted() {
                view.showProgress()
            }

            // A login section that needs no login connects the presenter at once.
            override fun onConnected() {
                onLoginCompleted()
            }
        })
        loginSection.load()
    }

    /**
     * Both a fresh login and an existing logged-in state reach notifyLoggedIn on the biometrics
     * manager.
     */
    private inner class BiometricLoginEventListener: LoginEventListener() {
        override fun onLoginSuccessful() {
            biometricsHolder.biometricsManager.notifyLoggedIn()
        }

        override fun onLoggedIn() {
            biometricsHolder.biometricsManager.notifyLoggedIn()
        }
    }

    /**
     * Registered when login is not forced before the sections appear. On logout or successful
     * login it reloads every section except the visible one; a successful login refreshes the
     * login info first.
     */
    private inner class SectionLoginEventListener : LoginEventListener() {
        override fun onLoggedOut() {
            sections.forEachIndexed { index, section ->
                if(index != currentTab) {
                    section.getWebTab().reload()
                }
            }
        }

        override fun onLoginSuccessful() {
            sessionRefresher.refresh()
            sections.forEachIndexed { index, section ->
                if(index != currentTab) {
                    section.getWebTab().reload()
                }
            }
        }
    }

    /**
     * Registered for forced pre-login configs; it keeps the config so logout can show the login
     * section again for it.
     */
    private inner class ConfigLoginEventListener(val config: Config) : LoginEventListener() {
        override fun onLoginSuccessful() {
            sessionRefresher.refresh()
        }

        override fun onLoggedOut() {
            // Reset views and sections
            view.clearViews()
            tabBarManager.hide()
            // Emptying sections before startLogin leaves onLoginCompleted to build a fresh list.
            sections = emptyList()
            // Reset the login page
            startLogin(config)
        }
    }

    inner class Options(private val tabBarManager: TabBarManager) {
        /**
         * selectTab notifies this listener after every selection, including reselecting the
         * current tab.
         */
        @JvmField var tabChangeListener: PageChangeListener? = null
    }

    /**
     * Each config change reruns the whole setup against the new config.
     */
    private inner class ConfigReadyListener : ConfigListener {

        override fun onChanged(config: Config) {
            this@MainScreenPresenter.config = config

            view.clearViews()
            sections = emptyList()
            resetAll()

            // Config-specific JS interfaces are added first, then the defaults, then the view's
            // own interfaces after the injections.
            jsBridge.addJsInterfaces(jsScriptProvider.getConfigInterfaces(config))
            jsBridge.addJsInterfaces(jsScriptProvider.getDefaultInterfaces())

            view.getJsInjections().keys.forEach {
                jsInjectionFactory.getBucket(it).addAll(view.getJsInjections().getValue(it))
            }

            jsBridge.addJsInterfaces(view.getJsInterfaces())


            // The config source set the config name before this call, and credentials are kept
            // per config name.
            sessionRefresher.refresh()

            // Persistent login is on for a persistent config, or for a forced pre-login config
            // whose isPersistentLoginEnabled is true; any other login type turns it off.
            val login = config.login
            loginManager.setPersistentLoginEnabled(
                login is ConfigLoginPersistent ||
                        (login is ConfigLoginForcePreLogin && login.isPersistentLoginEnabled)
            )
            // The config-dependent listener, then the biometrics listener; the view listeners
            // follow the login flow's own listener, registered by startLogin.
            loginManager.addLoginEventListener(
                if(config.login is ConfigLoginForcePreLogin) {
                    ConfigLoginEventListener(config)
                } else {
                    SectionLoginEventListener()
                }
            )
            loginManager.addLoginEventListener(BiometricLoginEventListener())

            sectionFactory.addConfigInjections(config)

            // Both css hooks run at config time, before any section exists.
            if(view.areCssInterceptorsEnabled()) {
                cssInterceptorSetup.onBeforePage(config)
                cssInterceptorSetup.onAfterPage(config)
            }

            // Each configured section index gets its own chain holding the view's interceptors,
            // and getInterceptors is called once per section.
            config.sections.forEachIndexed { idx, section ->
                interceptorRegistry.getChain(idx).addInterceptors(
                    view.getInterceptors()
                )
            }

            // Chain -1 is filled only for forced pre-login configs.
            if(config.login is ConfigLoginForcePreLogin) {
                interceptorRegistry.getChain(-1).addInterceptors(
                    view.getInterceptors()
                )
            }

            // Both holders are registered on the WebChromeDelegate obtained from get() and differ
            // only in the integer passed.
            get<WebChromeDelegate>().setFileChooserDelegate(WebViewHolder(this@MainScreenPresenter, 0))
            get<WebChromeDelegate>().setDownloadDelegate(WebViewHolder(this@MainScreenPresenter, 1))

            sectionFactory.setUserAgentSuffix(view.getUserAgentSuffix())

            // The view's login listeners are added after startLogin has already called load() on
            // the login section.
            startLogin(config)
            view.getLoginListeners().forEach {
                loginManager.addLoginEventListener(it)
            }
            (sessionObserver.repository as CartRepository).addListener(JsonBodyObserver(sessionObserver))


            // Cleared only after the whole setup, including startLogin, has run.
            suspended = false
        }
    }

    /**
     * Construction gives the manager a listener whose onResult does nothing.
     */
    private inner class BiometricsHolder(val biometricsManager: BiometricsManager) {
        init {
            biometricsManager.setListener(object : BiometricsListener {
                override fun onResult() {
                    // No action required
                }
            })
        }
    }

}
