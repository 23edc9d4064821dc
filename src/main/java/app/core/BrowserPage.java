/*
 * A DialogFragment that builds an InternalBrowser in onCreateView, points every registered
 * WebController's callback at itself, and attaches the given WebView with its URL and user agent.
 * onResume sets the redrawing flag and posts a DispatchTask on the main looper; onPause clears the
 * flag.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.di.AppModules;
import callbacks.ControllerCallback;
import web.view.WebController;

/**
 * The modal browser: a dialog over the main screen with its own InternalBrowser. The web
 * controllers registered with the browser controller are attached to it, and it redraws its
 * WebView every 100 ms while shown.
 */
public final class BrowserPage extends DialogFragment implements ControllerCallback {
    public final CustomizableWebView webView;
    public final String url;
    public final String userAgent;
    public InternalBrowser browser;
    public boolean redrawing;

    public BrowserPage(CustomizableWebView webView, String url, String userAgent) {
        this.webView = webView;
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        browser = new InternalBrowser(requireContext());
        // Runs on every view creation, so after a recreation the controllers point at this page
        // again; the callbacks are set before the WebView is attached.
        for (WebController controller : AppModules.browserController.getControllers()) {
            controller.setCallback(this);
        }
        // A window.close() from the page dismisses this dialog through WindowCloseListener.
        browser.setListener$framework_release(new WindowCloseListener(this::dismiss));
        browser.attachWebView(webView, url, userAgent);
        return browser;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before posting; onPause clears it ahead of super.onPause.
        redrawing = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DispatchTask(this, handler));
    }

    @Override
    public void onPause() {
        redrawing = false;
        super.onPause();
    }
}
