package webwindow;

import android.webkit.WebResourceRequest;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import webchrome.CustomWebChromeClient;

/**
 * A page opened in a popup navigates: the URL and the popup go to the opener's new-window
 * listener and the popup does not load it itself.
 */
public final class CustomShouldOverrideUrl implements Function1<WebResourceRequest, Boolean> {
    public final CustomWebChromeClient client;

    public CustomShouldOverrideUrl(CustomWebChromeClient client) {
        this.client = client;
    }

    @Override
    public Boolean invoke(WebResourceRequest request) {
        CustomizableWebView opener = client.getWebView();
        Function2<? super String, ? super CustomizableWebView, Unit> newWindowListener = opener.injectionHub.newWindowListener;
        if (newWindowListener != null) {
            newWindowListener.invoke(request.getUrl().toString(), opener.secondaryView);
        }
        return true;
    }
}
