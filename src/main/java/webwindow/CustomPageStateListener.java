package webwindow;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import webchrome.CustomWebChromeClient;
import webstate.PageStateListener;

/**
 * A popup starts loading the page it was opened for: the popup stops, and the URL and the popup
 * go to the opener's new-window listener, which decides where the page is shown.
 */
public final class CustomPageStateListener implements PageStateListener {
    public final CustomWebChromeClient client;

    public CustomPageStateListener(CustomWebChromeClient client) {
        this.client = client;
    }

    @Override
    public void onPageStarted(String url) {
        CustomizableWebView opener = client.getWebView();
        CustomizableWebView popup = opener.secondaryView;
        Function2<? super String, ? super CustomizableWebView, Unit> newWindowListener = opener.injectionHub.newWindowListener;
        if (popup != null && newWindowListener != null) {
            popup.stopLoading();
            newWindowListener.invoke(url, popup);
        }
    }
}
