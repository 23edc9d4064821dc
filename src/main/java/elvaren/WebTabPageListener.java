/*
 * Responds to pager page changes for the main activity's tabs by logging the tab to both analytics
 * helpers, asking the Adobe Identity SDK for URL variables, and loading a tab's page the first
 * time it is shown. Page positions index both the activity's tab list and urls, so the two must
 * line up.
 */
package elvaren;

import com.adobe.marketing.mobile.Identity;
import com.mivario.hudsonbay.MainActivity;

import java.util.List;

import app.config.AppUtils;
import kotlin.text.StringsKt;

import pager.PageChangeListener;
import app.ui.CallbackHandler;

public final class WebTabPageListener extends PageChangeListener {
    public final List<String> urls;
    public String baseUrl;
    public final MainActivity activity;

    public WebTabPageListener(MainActivity activity, List<String> urls) {
        this.activity = activity;
        this.urls = urls;
    }
    
    @Override
    public void onPageSelected(int i) {
        // The Identity result arrives asynchronously through the CallbackHandler, so nothing below
        // waits for it.
        Identity.getUrlVariables(new CallbackHandler(this));
        
        activity.getAnalyticsHelper().logTabEvents(i);
        activity.getAdobeAnalyticsHelper().logTabEvents(i);
        // Tab 0's url is checked case-sensitively and only when tab 0 itself is selected; for
        // example, a url ending in /wishlist/items flags it for reload.
        String currentUse7 = activity.getTabs().get(0).getCurrentUrl();
        if (i == 0 && (currentUse7 != null && StringsKt.contains(currentUse7, "/wishlist", false))) {
            activity.getTabs().get(0).setPendingReload(true);
        }

        String s = activity.getTabs().get((int) i).getLoadedUrl();
        // A tab still showing about:blank loads its url from urls at the same index. This is its
        // first real load.
        // A tab that has loaded nothing yet counts as blank, and the url becomes the tab's own.
        if (s == null || StringsKt.startsWith(s, "about:blank", false)) {
            activity.getTabs().get((int) i).setCurrentUrl(AppUtils.appendQueryParam(baseUrl, this.urls.get((int) i)));
            activity.getTabs().get((int) i).loadUrl(AppUtils.appendQueryParam(baseUrl, this.urls.get((int) i)));
            activity.getTabs().get((int) i).setPendingReload(true);
        } else if (i == 4 && activity.pendingRefresh) {
            activity.getTabs().get((int) 4).reload();
            activity.pendingRefresh = false;
        }
    }

    @Override
    public void onTabSelected(int index) {
        activity.getAnalyticsHelper().logTabEvents(index);
        activity.getAdobeAnalyticsHelper().logTabEvents(index);
    }
}
