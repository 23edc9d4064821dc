package webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.bridge.CampaignDataBridge;
import app.bridge.CampaignHost;
import app.bridge.InAppBridge;
import app.bridge.NotificationBridge;
import app.bridge.SdkBridge;
import app.bridge.UserAttributeBridge;
import app.sync.CampaignDisplayManager;
import logging.Logger;

/**
 * The web view a campaign page runs in. The page reaches the SDK through the JavaScript
 * interfaces CampaignData, Sdk, UserAttributes, InApp and Notifications.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class ContentWebView extends WebView {

    public static final Logger logger = new Logger(ContentWebView.class);

    public final CampaignHost host;

    /**
     * @param actionsLogged whether the page's logAction calls are logged
     */
    public ContentWebView(Context context, CampaignHost host, boolean actionsLogged) {
        super(context);
        this.host = host;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new CampaignDataBridge(host, actionsLogged), "CampaignData");
        addJavascriptInterface(new SdkBridge(), "Sdk");
        addJavascriptInterface(new UserAttributeBridge(), "UserAttributes");
        addJavascriptInterface(new InAppBridge(), "InApp");
        addJavascriptInterface(new NotificationBridge(), "Notifications");
    }

    /**
     * Opens the URL with the app that handles it; false when none does.
     */
    public static boolean openUrl(Context context, String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the app store; false when no store app is there.
     */
    public static boolean openStore(Context context) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }

    private static boolean start(Context context, Intent intent) {
        CampaignDisplayManager.addNewTaskFlag(context, intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            logger.log("No app to open " + intent.getData(), 4);
            return false;
        }
    }
}
