/*
 * Routes the URLs a web section navigates to: they are kept in the section, opened in a popup or
 * window, confirmed before going to the browser, or passed to external or intent handlers. The
 * constructor first wires the section: it adds every JS interface from the Koin registry and gives
 * the WebView an injection bucket and an interceptor chain resolved with this page's index.
 * handleUrl is the entry point. When no scheme rule or external or intent check claims a URL, it
 * calls loadUrl if a custom politic matches or a domain rule leads out of the WebView, and loadUrl
 * picks the rule and acts on it.
 */
package app.webview;

import androidx.appcompat.app.AlertDialog;

import com.hudsonsbay.android.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import action.AlignmentSpec;
import android.view.View;
import app.injection.ResultHandler;
import app.sidemenu.MenuItem;
import kotlin.jvm.functions.Function2;

import app.config2.CustomLinkPolitic;
import app.config2.LinkPoliticsRule;
import app.injection.InjectionBucket;
import app.links.ExternalLinks;
import app.web.core.InterceptorChain;
import app.web.core.JsInterfaceRegistry;
import callbacks.PageCallback;
import kotlin.Unit;
import j8.LazyFactory;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import injector.Koin;
import injector.KoinAware;
import kotlin.jvm.internal.Intrinsics;
import jsbridge.JsInterface;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import web.view.SchemeCheck;

public final class PageController implements KoinAware {

    /**
     * Must be a WebSection; every method casts it to one, so any other NavTarget fails with
     * ClassCastException.
     */
    public final NavTarget host;
    public final WebPageConfig config;
    /**
     * handleUrl walks this list through ExternalLinks.forEachModificationSafe, with a UrlFilter
     * for the URL.
     */
    public final List<PageCallback> callbacks = new ArrayList<>();


    /**
     * Either rule may be null; handleUrl treats a URL as dealt with when any non-null rule allows
     * it.
     */
    public SchemeCheck externalUrlRule;
    public SchemeCheck internalUrlRule;


    public String lastUrl = "";
    public boolean loadingFinished;
    public boolean clearHistoryPending;
    public boolean isLoading;
    public boolean errorOccurred;
    public boolean pending;

    /**
     * The section a nav bar drives through this controller.
     */
    public interface NavTarget {
        void loadUrl(String url);

        void evaluateScript(String script, Function2<? super String, ? super ResultHandler, Unit> resultHandler);

        void goToBarcode(String urlPattern);

        View getRoot();

        void setSideItems(AlignmentSpec.Side side, List<MenuItem> items);
    }


    public PageController(NavTarget host, int index, WebPageConfig config) {
        this.host = host;
        // Assigned before the Koin lookups below, whose parameter lambdas read it.
        this.index = index;
        this.config = config;
        // init all js interfaces from di
        for (JsInterface iface : ((JsInterfaceRegistry) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(JsInterfaceRegistry.class), null, null)).getJsInterfaces()) {
            ((WebSection) this.host).addJsInterface(iface);
        }
        // Supplies LazyFactory.forIndex(index) as the Koin parameters for the InjectionBucket
        // lookup below; InterceptorIndex does the same for the InterceptorChain.
        class InjectionIndex extends Lambda implements Function0 {
            InjectionIndex() {
                super(0);
            }

            @Override
            public Object invoke() {
                return LazyFactory.forIndex(PageController.this.index);
            }
        }
        ((WebSection) this.host).webView.setInjectionTome((InjectionBucket) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(InjectionBucket.class), null, new InjectionIndex()));

        class InterceptorIndex extends Lambda implements Function0 {
            InterceptorIndex() {
                super(0);
            }

            @Override
            public Object invoke() {
                return LazyFactory.forIndex(PageController.this.index);
            }
        }
        ((WebSection) this.host).webView.setInterceptors((InterceptorChain) KoinAware.GlobalContext.instance().registry.rootScope().get(Reflection.getOrCreateKotlinClass(InterceptorChain.class), null, new InterceptorIndex()));
    }

    public final int index;

    /**
     * Returns true when the URL was dealt with here and false otherwise. Checks run in this order:
     * callbacks, url rules, external scheme, intent URL, custom politics, domain rules.
     */
    public boolean handleUrl(String url) {
        // When at least one callback is registered, a null URL fails here, before any routing.
        ExternalLinks.forEachModificationSafe(callbacks, new UrlFilter(url));
        boolean customHandled = false;
        // A URL allowed by either non-null scheme rule counts as handled: no progress is shown,
        // and the method ends with hideProgress and true.
        if ((this.externalUrlRule != null && this.externalUrlRule.isAllowed(url)) || (this.internalUrlRule != null && this.internalUrlRule.isAllowed(url))) {
            customHandled = true;
        } else if (this.config.shouldShowTransitionLoader) {
            ((WebSection) this.host).showProgress();
        }
        if (customHandled) {
            // matched by a url rule, nothing more to open
        } else if (ExternalLinks.startsWithExternalScheme(url)) {
            ((WebSection) this.host).openExternal(url);
        } else if (ExternalLinks.isIntentUrl(url)) {
            WebSection section = (WebSection) this.host;
            ExternalLinks.openIntentUrl(section.context, section.webView, url);
        } else {
            // The first politic whose pattern matches wins; later matches are ignored.
            CustomLinkPolitic matchingPolicy = null;
            // Iterate over elements
            for (CustomLinkPolitic element : config.externalLinkPolitic.custom) {
                if (element.pattern.matches(url)) {
                    matchingPolicy = element;
                    break;
                }
            }
            // Example: no politic matches, and currentUrl and url share a host whose sameDomain
            // rule is CURRENT_WEBVIEW, so leavesWebView is false and false is returned. Otherwise
            // loadUrl takes over and hides the progress itself.
            if (matchingPolicy != null || leavesWebView(url)) {
                loadUrl(url);
                return true;
            } else {
                return false;
            }
        }
        ((WebSection) this.host).hideProgress();
        return true;
    }

    /**
     * For a URL that no custom politic matches: whether the same- or different-domain rule, picked
     * by its host against the section's start URL, takes it out of the WebView. A URL that
     * java.net.URL cannot read stays with the WebView.
     */
    private boolean leavesWebView(String url) {
        try {
            boolean sameHost = new URL(((WebSection) this.host).currentUrl).getHost().equals(new URL(url).getHost());
            LinkPoliticsRule rule = sameHost ? this.config.externalLinkPolitic.sameDomain : this.config.externalLinkPolitic.differentDomain;
            return rule != LinkPoliticsRule.CURRENT_WEBVIEW;
        } catch (MalformedURLException e) {
            // Also reached when the section's currentUrl is malformed.
            return false;
        }
    }

    public void loadUrl(String url) {
        try {
            // Repeats the external-scheme and intent checks from handleUrl, so URLs that reach
            // loadUrl directly are routed the same way.
            if (ExternalLinks.startsWithExternalScheme(url)) {
                ((WebSection) this.host).openExternal(url);
            } else if (ExternalLinks.isIntentUrl(url)) {
                WebSection section = (WebSection) this.host;
                ExternalLinks.openIntentUrl(section.context, section.webView, url);
            } else {
                CustomLinkPolitic matchingPolicy = null;
                // Iterate over elements
                for (CustomLinkPolitic element : config.externalLinkPolitic.custom) {
                    if (element.pattern.matches(url)) {
                        matchingPolicy = element;
                        break;
                    }
                }
                // A matching politic that has no rule falls back to the domain rules, as if
                // nothing had matched.
                LinkPoliticsRule rule;
                if (matchingPolicy != null) {
                    rule = matchingPolicy.rule;
                } else {
                    rule = null;
                }
                if (rule == null) {
                    // new URL throws MalformedURLException for either unreadable URL; it is
                    // rethrown unchecked below, and hideProgress is skipped.
                    if (!Intrinsics.areEqual(new URL(((WebSection) this.host).currentUrl).getHost(), new URL(url).getHost())) {
                        rule = this.config.externalLinkPolitic.differentDomain;
                    } else {
                        rule = this.config.externalLinkPolitic.sameDomain;
                    }
                }
                // Acts on the rule's position in LinkPoliticsRule: 0 loads the URL in this
                // section, 1 opens a popup, 2 opens a window, and 3 asks before leaving; any other
                // ordinal only hides the progress.
                int ordinal = rule.ordinal();
                if (ordinal == 0) {
                    ((WebSection) this.host).loadUrl(url);
                } else if (ordinal == 1) {
                    WebSection section = (WebSection) this.host;
                    // The section's pending popupWebView and this WebView's user agent go to the
                    // store; popupWebView is then cleared, so it is handed on at most once.
                    section.webViewStore.openInPopup(section.popupWebView, url, section.webView.getSettings().getUserAgentString());
                    section.popupWebView = null;
                } else if (ordinal == 2) {
                    WebSection section = (WebSection) this.host;
                    section.webViewStore.openInWindow(section.popupWebView, url, section.webView.getSettings().getUserAgentString());
                    section.popupWebView = null;
                } else if (ordinal == 3) {
                    WebSection section = (WebSection) this.host;
                    // The dialog is shown without waiting, so hideProgress runs before the user
                    // chooses: open in browser calls openExternal, and stay in app does nothing.
                    AlertDialog.Builder builder = new AlertDialog.Builder(section.context);
                    builder.setMessage(R.string.about_to_leave_to_browser);
                    builder.setPositiveButton(R.string.open_in_browser, new OpenUrlClickListener(section, url));
                    builder.setNegativeButton(R.string.stay_in_app, NoOpDialogListener.instance);
                    builder.show();
                }
            }

            ((WebSection) this.host).hideProgress();
        } catch (MalformedURLException e) {
            // Throws the MalformedURLException itself rather than a wrapper, even though loadUrl
            // declares no checked exception.
            throw PageController.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override
    public Koin getKoin() {
        // The same global container the constructor resolves its dependencies from.
        return KoinAware.GlobalContext.instance();
    }

    /**
     * Marks the section as no longer shown, so refresh leaves it alone.
     */
    public void deactivate() {
        loadingFinished = false;
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast never fails and the original throwable is thrown;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * One-argument function object that handleUrl passes over the callbacks; it checks the
     * callback and the URL for null and returns Unit.
     */
    public static final class UrlFilter extends Lambda implements Function1 {

        public final String url;

        public Object invoke(Object o) {
            Intrinsics.checkNotNullParameter((PageCallback) o, "it");
            Intrinsics.checkNotNullParameter(this.url, "url");
            return Unit.INSTANCE;
        }

        public UrlFilter(String url) {
            super(1);
            this.url = url;
        }
    }
}
