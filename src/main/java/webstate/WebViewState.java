package webstate;

import android.webkit.WebResourceRequest;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.core.ScriptInjector;
import app.injection.InjectionBucket;
import app.injection.ResultHandler;
import app.web.core.InterceptorChain;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * What a CustomizableWebView's clients read on page events: the injections and their injector,
 * the request interceptors, the page listeners and the runner that evaluates scripts in the view.
 */
public final class WebViewState {
    public final InjectionListener scriptRunner;
    public InjectionBucket injectionTome;
    public InterceptorChain interceptors;
    public ScriptInjector scriptInjector;
    public Function2<? super String, ? super CustomizableWebView, Unit> newWindowListener;
    public PageStateListener pageStateListener;
    public Function1<? super WebResourceRequest, Boolean> shouldOverrideUrl;

    public WebViewState(InjectionListener scriptRunner) {
        this.scriptRunner = scriptRunner;
    }

    /**
     * Evaluates a script in the view and hands its result, with itself as runner, to the handler.
     */
    public interface InjectionListener {
        void evaluate(String script, Function2<? super String, ? super ResultHandler, Unit> resultHandler);
    }
}
