/*
 * Hosts one web page inside a section: it inflates a layout with a WebView, two side drawers,
 * pull-to-refresh and a progress overlay, and routes page events and navigation through a
 * PageController. The init block wires the WebView so each page event updates the controller's
 * isLoading and clearHistoryPending flags and is then passed to every registered PageCallback.
 * Script-side and native callers reach the section through jsBridge, a WebTab that forwards to the
 * section's methods and the controller. setProgressViewProvider must be called before getView,
 * which reads that provider. A barcode scan starts at goToBarcode and ends in onActivityResult,
 * which turns the stored URL template into a page to load.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.LinearLayout
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivario.mobile.framework.experimental.ExperimentalFlags
import com.mivario.mobile.framework.js.injections.JsInjection
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import com.mivario.mobile.framework.ui.webview.CustomizableWebView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.zxing.integration.android.IntentIntegrator
import com.hudsonsbay.android.R
import login.PlaceholderView
import app.injection.InjectionBucket
import app.injection.ResultHandler
import app.injection.ResultInjection
import app.sidemenu.MenuItem
import app.sidemenu.MenuItemAdapter
import app.links.modificationSafeForEach
import app.links.openUri
import barcode.DefaultBarcodeDelegate
import barcode.MenuItemsAction
import callbacks.PageCallback
import androidx.appcompat.app.AppCompatActivity
import jsbridge.JsInterface
import logging.LogRouter
import action.AlignmentSpec
import navigation.NavigationTarget
import app.errors.NetworkError
import app.host.FullScreenView
import webstate.PageStateListener
import barcode.ScanState
import web.view.SchemeCheck
import location.LocationDelegate
import sections.ProgressViewProvider
import sections.BaseSection as SectionHost
import store.WebViewStore
import webtab.WebTab
import injector.KoinAware
import injector.get
import injector.parametersOf
import app.webview.BarcodeFeature.Corner as BarcodeScanButtonPosition

/**
 * Abstract host for a web page; internalSchemeRule is handed straight to the PageController, and
 * startingUrl seeds currentUrl and is what jsBridge.getPath returns for the section's lifetime.
 */
@SuppressLint("SetJavaScriptEnabled")
abstract class WebSection(
    @JvmField val context: AppCompatActivity,
    internalSchemeRule: Int,
    private val navBar: PlaceholderView,
    private val config: WebPageConfig,
    startingUrl: String
) : SectionHost, PageController.NavTarget, NavigationTarget, ResultHandler, KoinAware {

    /**
     * URL that load and reload go to; jsBridge.setCurrentUrl and loadInitialUrl change it without
     * loading anything.
     */
    @JvmField var currentUrl: String = startingUrl

    /**
     * Stays unset until setProgressViewProvider runs; getView reads it, so calling getView first
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sectionProgressDelegate: ProgressViewProvider
    @JvmField val webViewStore: WebViewStore = get()

    /**
     * Inflated once at construction; every findViewById below assumes the web_section layout has
     * these ids.
     */
    private val view: ViewGroup = LinearLayout.inflate(context, R.layout.web_section, null) as ViewGroup
    @JvmField val webView: CustomizableWebView = view.findViewById(R.id.webView)

    private val drawerLayout: DrawerLayout = view.findViewById(R.id.drawer_layout)
    private val leftNavList: ListView = view.findViewById(R.id.nav_view_left)
    private val rightNavList: ListView = view.findViewById(R.id.nav_view_right)
    private val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.pull_to_refresh)

    private val progress = view.findViewById<ViewGroup>(R.id.web_progress_container)
    private val overlayContainer = view.findViewById<ViewGroup>(R.id.section_overlay_container)
    /**
     * Built with this section as its NavTarget; the reload lambdas and jsBridge below only read
     * it, so it must be created before them, which declaration order ensures.
     */
    private val controller = PageController(this, internalSchemeRule, config)
    /**
     * Holds the pending URL template and the barcode delegate between goToBarcode and
     * onActivityResult.
     */
    @JvmField val barcodeState = ScanState(context)

    /**
     * Set to the WebView passed by the new-window listener in init.
     */
    @JvmField var popupWebView: CustomizableWebView? = null

    /**
     * Setting loadingFinished lets refresh() act while the section is shown; the WebView is
     * resumed only under the experimental flag, matching the pause in onDeselected.
     */
    override fun onSelected() {
        controller.loadingFinished = true
        if (ExperimentalFlags.get().pauseWebViewsWhileNotShown) {
            webView.onResume()
            webView.resumeTimers()
        }
    }

    /**
     * Adds the navbar's view into its container and, if a scanner pattern is configured, a
     * floating barcode button in one of four corner containers chosen by its position.
     */
    override fun getView(): View {
        view.findViewById<ViewGroup>(R.id.navbar_container)
            .addView(navBar.createViewIn(view.findViewById(R.id.navbar_container)))

        val scannerButtonPattern = config.barcodeScannerButtonPattern
        if (scannerButtonPattern != null) {
            val button = FloatingActionButton(context).apply {
                setImageResource(R.drawable.barcode)
                backgroundTintList = this@WebSection.context.resources.getColorStateList(R.color.fab_bg)
                setOnClickListener(BarcodeClickListener(this@WebSection, scannerButtonPattern))
            }
            when (scannerButtonPattern.position) {
                BarcodeScanButtonPosition.TOP_LEFT -> view.findViewById<ViewGroup>(R.id.feature_container_top_left)
                BarcodeScanButtonPosition.TOP_RIGHT -> view.findViewById<ViewGroup>(R.id.feature_container_top_right)
                BarcodeScanButtonPosition.BOTTOM_LEFT -> view.findViewById<ViewGroup>(R.id.feature_container_bottom_left)
                BarcodeScanButtonPosition.BOTTOM_RIGHT -> view.findViewById<ViewGroup>(R.id.feature_container_bottom_right)
            }.addView(button)
        }

        // Gives page scripts the menu-items action, which shares barcodeState with this section.
        addJsInterface(MenuItemsAction(barcodeState))

        progress.addView(sectionProgressDelegate.getSectionProgress())

        return view
    }

    override fun onDeselected() {
        controller.loadingFinished = false
        if (ExperimentalFlags.get().pauseWebViewsWhileNotShown) {
            webView.onPause()
            webView.pauseTimers()
        }
    }

    /**
     * Order matters: an interactive navbar takes the back press first, then an open drawer is
     * closed, and only then does the WebView go back; returning false leaves the press to the
     * host.
     */
    override fun onBackPressed(): Boolean {
        if (navBar.isInteractive()) {
            return true
        }
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT) &&
            !drawerLayout.isDrawerOpen(Gravity.RIGHT)
        ) {
            // No going back while clearHistoryPending is set, since that history is wiped at the
            // next onPageFinished.
            if (!controller.clearHistoryPending && webView.canGoBack()) {
                showProgress()
                webView.goBack()
                return true
            }
            return false
        } else {
            jsBridge.closeDrawers()
            return true
        }
    }

    /**
     * Reloads currentUrl instead of the WebView's current page, so a page reached by in-page
     * navigation is replaced by currentUrl.
     */
    override fun reload() {
        if (controller.config.shouldShowTransitionLoader) {
            showProgress()
        }
        loadUrl(currentUrl)
    }

    override fun handle(injection: ResultInjection) {
        // The script result is delivered with this section as the ResultHandler.
        evaluateScript(injection.script, ResultInjection.OutputListener(injection))
    }

    // The current page and URLs matching an internal pattern stay inside this section.
    override fun handleUrlOverride(url: String): Boolean {
        // With an empty handlesUrls list, every URL other than currentUrl returns false.
        if (url != currentUrl) {
            return controller.config.handlesUrls.any { it.matches(url) }
        }
        return true
    }

    override fun refresh() {
        // Acts only while the section is selected or a page is still loading.
        if (controller.loadingFinished || controller.isLoading) {
            navBar.refresh()
            webView.runContinuousInjections()
        }
    }

    override fun setSchemeCheck(h1: SchemeCheck) {
        // Sets the controller's external rule; the internal rule is set through
        // jsBridge.setUrlFilter.
        controller.externalUrlRule = h1
    }

    override fun onActivityResult(i: Int, i1: Int, intent: Intent?): Boolean {
        var scannedUrl: String? = null
        // An empty template means no scan is pending, so results arriving then are ignored.
        if (barcodeState.urlTemplate.isNotEmpty()) {
            val result = IntentIntegrator.parseActivityResult(i, i1, intent)
            if (result != null && result.contents != null) {
                LogRouter.debug("Scanned: ${result.contents}")
                // If the delegate claims the value, no URL is built and the method returns false.
                if (!barcodeState.delegate.shouldOverrideValueProcessing(result.contents, result.formatName)) {
                    val delegate = barcodeState.delegate
                    // "%@" in the template is replaced by the encoded scan value
                    scannedUrl = barcodeState.urlTemplate.replace(
                        "%@",
                        Uri.encode(delegate.onValue(result.contents, result.formatName))
                    )
                    // Clearing the template makes each scan produce at most one URL.
                    barcodeState.urlTemplate = ""
                }
            }
        }
        // The built URL goes to controller.handleUrl first and is loaded here only if unhandled;
        // true is returned whenever a URL was built.
        return scannedUrl?.let {
            if (!controller.handleUrl(it)) {
                loadUrl(it)
            }
            true
        } ?: false
    }

    /**
     * Keeps the interface in the WebView's jsInterfaces list and exposes it to page scripts under
     * its own name.
     */
    fun addJsInterface(jsInterface: JsInterface) {
        webView.apply {
            jsInterfaces.add(jsInterface)
            addJavascriptInterface(jsInterface, jsInterface.name)
        }
    }


    override fun setProgressViewProvider(progressDelegate: ProgressViewProvider) {
        this.sectionProgressDelegate = progressDelegate
    }

    fun hideProgress() {
        progress.visibility = View.GONE
    }

    override fun setLocationDelegate(delegate: LocationDelegate) {
        webView.setLocationDelegate(delegate)
    }

    /**
     * Reloads currentUrl and marks the history to be cleared once that page finishes, so back
     * cannot return to earlier pages.
     */
    private val reloadAndLoad: () -> Unit = {
        if (controller.config.shouldShowTransitionLoader) {
            showProgress()
        }
        loadUrl(currentUrl)
        controller.clearHistoryPending = true
    }

    fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * Loads directly, skipping controller.handleUrl; jsBridge.loadUrl is the path that consults
     * the controller.
     */
    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * Reloads whatever page the WebView shows and leaves history as it is.
     */
    private val reloadOnly: () -> Unit = {
        webView.reload()
    }

    override fun getWebTab(): WebTab {
        return jsBridge
    }

    override fun getController(): PageController {
        return controller
    }

    override fun load() {
        loadUrl(currentUrl)
    }

    override fun redraw() {
        refresh()
    }

    override fun goToBarcode(urlPattern: String) {
        barcodeState.startScan(urlPattern)
    }

    override fun getRoot(): View {
        return view
    }

    /**
     * The WebView's callback gets the script's result string, passed on together with this
     * section.
     */
    override fun evaluateScript(script: String, resultHandler: (String, ResultHandler) -> Unit) {
        webView.evaluateJavascript(script) {
            resultHandler(it, this)
        }
    }

    /**
     * An empty list locks that drawer closed so it cannot be swiped open; otherwise it is unlocked
     * and its adapter replaced.
     */
    override fun setSideItems(side: AlignmentSpec.Side, items: List<MenuItem>) {
        val v = when (side) {
            AlignmentSpec.Side.LEFT -> leftNavList
            AlignmentSpec.Side.RIGHT -> rightNavList
        }
        drawerLayout.setDrawerLockMode(
            if (items.isEmpty()) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED,
            v
        )
        v.adapter = MenuItemAdapter(context, jsBridge, items, config.configStyle)
    }

    fun openExternal(url: String) {
        openUri(context, url)
    }


    fun showProgress() {
        progress.visibility = View.VISIBLE
    }


    /**
     * WebTab view of this section for other code; most members forward to the section or the
     * controller.
     */
    @JvmField val jsBridge: WebTab = object : WebTab {
        override fun handle(injection: ResultInjection) {
            this@WebSection.handle(injection)
        }

        override fun setUrlFilter(g: SchemeCheck) {
            controller.internalUrlRule = g
        }

        override fun addListener(listener: PageCallback) {
            this@WebSection.controller.callbacks.add(listener)
        }

        override fun addInjection(injection: JsInjection) {
            // Injections go into the bucket the injector resolves for this controller's index.
            get<InjectionBucket> { parametersOf(controller.index) }.add(injection)
        }

        // Goes to currentUrl, not the WebView's current page; with clearHistory true, history is
        // cleared when it finishes.
        override fun reload(clearHistory: Boolean) {
            if (controller.config.shouldShowTransitionLoader) {
                showProgress()
            }
            this@WebSection.loadUrl(currentUrl)
            if (clearHistory) {
                controller.clearHistoryPending = true
            }
        }

        override fun reloadAndLoad() {
            this@WebSection.reloadAndLoad()
        }

        override fun reloadOnly() {
            this@WebSection.reloadOnly()
        }

        override fun closeDrawers() {
            this@WebSection.drawerLayout.closeDrawer(Gravity.LEFT)
            this@WebSection.drawerLayout.closeDrawer(Gravity.RIGHT)
        }

        override fun addJsInterface(jsInterface: JsInterface) {
            this@WebSection.addJsInterface(jsInterface)
        }

        override fun setBarcodeDelegate(delegate: BarcodeDelegate?) {
            // Passing null restores DefaultBarcodeDelegate.
            this@WebSection.barcodeState.delegate = delegate ?: DefaultBarcodeDelegate
        }

        override fun getUrl(): String? {
            // The WebView's actual URL, which can be null before any load and can differ from
            // currentUrl.
            return webView.url
        }

        override fun canGoBack(): Boolean {
            return webView.canGoBack()
        }

        override fun getCurrentUrl(): String {
            return this@WebSection.currentUrl
        }

        override fun setCurrentUrl(url: String) {
            this@WebSection.currentUrl = url
        }

        override fun removeListener(b: PageCallback) {
            this@WebSection.controller.callbacks.remove(b)
        }

        override fun loadUrl(url: String) {
            // Loads only if controller.handleUrl returns false, i.e. the controller did not take
            // the URL.
            if (!this@WebSection.controller.handleUrl(url)) {
                this@WebSection.loadUrl(url)
            }
        }

        override fun showProgress() {
            this@WebSection.showProgress()
        }

        override fun reload() {
            reload(false)
        }

        override fun loadInitialUrl(url: String) {
            // Only records the URL; a load happens on a later load() or reload().
            this@WebSection.currentUrl = url
        }

        override fun getPath(): String {
            // Always the constructor's startingUrl, whatever currentUrl has become.
            return startingUrl
        }

        override fun getLoadedUrl(): String? {
            return webView.url
        }

        override fun setRefreshEnabled(enabled: Boolean) {
            webView.setAllowPullToRefresh(enabled)
        }

        override fun setPendingReload(pending: Boolean) {
            controller.clearHistoryPending = pending
        }
    }

    init {
        navBar.bindState(this)
        webView.setCustomPageStateListener(object : PageStateListener {
            override fun onPageFinished(url: String) {
                LogRouter.debug("Finishing url $url")
                // History is cleared after the pending reload finishes, so that page is the first
                // entry; the flag is reset either way.
                if (controller.clearHistoryPending) {
                    webView.clearHistory()
                }
                controller.clearHistoryPending = false
                controller.callbacks.modificationSafeForEach { it.onPageFinished(url) }
                // Set after the callbacks run, so they still see isLoading as true.
                controller.isLoading = false
            }

            override fun onReceivedSslError(error: SslError, handler: SslErrorHandler) {
                controller.callbacks.modificationSafeForEach { it.onReceivedSslError(error, handler) }
            }

            override fun onNetworkError(error: NetworkError) {
                controller.callbacks.modificationSafeForEach { it.onNetworkError(error) }
            }

            override fun onPageStarted(url: String) {
                LogRouter.debug("Starting url $url")
                // Set before the callbacks run so they see the page as loading; the
                // pull-to-refresh spinner is stopped at each page start.
                controller.isLoading = true
                controller.callbacks.modificationSafeForEach { it.onPageStarted(url) }
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onReceivedHttpError(resp: WebResourceResponse) {
                controller.callbacks.modificationSafeForEach { it.onReceivedHttpError(resp) }
            }

            override fun onReceivedHttpAuthRequest(handler: HttpAuthHandler, host: String, realm: String) {
                controller.callbacks.modificationSafeForEach { it.onReceivedHttpAuthRequest(handler, host, realm) }
            }

            override fun onProgressChanged(requestedUrl: String, i: Int) {
                // Uses the WebView's current URL, not requestedUrl, and skips everything while it
                // is null.
                val url = webView.url
                if (url != null) {
                    controller.callbacks.modificationSafeForEach { it.onProgressChanged(url, i) }
                    val pageConfig = controller.config
                    // Example with a threshold of 80: at 60 only onProgressChanged fires; at 85 on
                    // a new URL the loader hides and onUrlChanged fires once; at 100 on the same
                    // URL onUrlChanged does not fire again.
                    if (pageConfig.maxPercentageTransitionLoaderShown <= i) {
                        if (pageConfig.shouldShowTransitionLoader) {
                            hideProgress()
                        }
                        if (controller.lastUrl != url) {
                            controller.callbacks.modificationSafeForEach { it.onUrlChanged(url) }
                            controller.lastUrl = url
                        }
                    }
                }
            }
        })
        // The controller's handleUrl result decides whether the WebView's own load of the request
        // is overridden.
        webView.setCustomShouldOverrideUrl { request: WebResourceRequest ->
            controller.handleUrl(request.url.toString())
        }
        // Keeps the WebView handed over for the new window, then loads the URL through the
        // controller.
        webView.setCustomNewWindowListener { url: String, initialWebView: CustomizableWebView ->
            popupWebView = initialWebView
            controller.loadUrl(url)
        }
        webView.setCustomViewDelegate(FullScreenView(context))
        webView.setUserAgentSuffix(config.userAgentSuffix)
        webView.setAllowPullToRefresh(config.allowPullToRefresh)
        // Blocking zoom also zooms out the current page; otherwise pinch zoom stays on while the
        // on-screen buttons stay hidden.
        if (config.shouldPreventZooming) {
            webView.settings.setSupportZoom(false)
            webView.zoomOut()
        } else {
            webView.settings.setSupportZoom(true)
            webView.settings.setBuiltInZoomControls(true)
            webView.settings.setDisplayZoomControls(false)
        }
        if (config.shouldPreventScrollingWhileLoading) {
            // A click listener on the progress overlay takes taps while it is visible, so the page
            // beneath cannot be used during loading.
            progress.setOnClickListener(NoOpClickListener.instance)
        }
        swipeRefreshLayout.setOnRefreshListener(RefreshListener(this))
        // Both drawers start locked closed until setSideItems gives them items.
        drawerLayout.setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            leftNavList
        )
        drawerLayout.setDrawerLockMode(
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            rightNavList
        )

        // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
        // which would fail construction; dividers are 1 pixel high.
        leftNavList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
        leftNavList.setDividerHeight(1)
        rightNavList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
        rightNavList.setDividerHeight(1)
        leftNavList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))
        rightNavList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))
    }
}
