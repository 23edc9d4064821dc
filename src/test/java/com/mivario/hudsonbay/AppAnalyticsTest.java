/*
 * Checks that app events reach both analytics paths exactly once: the list MobileCore records and
 * the SDK's own logs table. The application loads lazily, so each test can reset the singleton
 * holders and MobileCore's static state before the application is created, as in a new process.
 * Tests start the main screen through CartAndCameraTest. They then drive the tab bar, page loads
 * and link taps, or answer scripts that NavBarTest's WebView shadow records.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.adobe.marketing.mobile.MobileCore;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.hudsonsbay.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.analytics.AdobeAnalyticsHelper;
import app.analytics.AdobeHelperCreator;
import app.analytics.FAAnalyticsHelper;
import app.analytics.FAHelperCreator;
import app.webview.WebSection;
import context.GlobalContext;
import core.ConfigController;
import kotlin.jvm.functions.Function1;
import sdk.Analytics;
import app.analytics.SingletonHolder;

// The app is created when a test first asks for it, after its process-wide holders are reset.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppAnalyticsTest {

    @Before
    public void newProcess() {
        // The holders are process-wide statics; without this reset, a test would reuse the
        // previous application's helpers.
        reset(MainActivityManager.factory, context -> new MainActivityManager((android.content.Context) context));
        reset(FAAnalyticsHelper.factory, FAHelperCreator.INSTANCE);
        reset(AdobeAnalyticsHelper.factory, AdobeHelperCreator.INSTANCE);
        MobileCore.started = false;
        MobileCore.trackedActions.clear();
    }

    /**
     * Drops the held instance and puts back the given creator.
     */
    private static void reset(SingletonHolder holder, Function1 creator) {
        holder.instance = null;
        holder.creator = creator;
    }

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    // Events the marketing SDK keeps for its backend.
    private static List<String> sdkEvents() {
        List<String> names = new ArrayList<>();
        // Reads every row of the logs table, so the counts cover every event the SDK has stored.
        try (Cursor rows = Analytics.sdk.sessionManager.sessionStore.getWritableDatabase().rawQuery("SELECT log_name FROM logs", null)) {
            while (rows.moveToNext()) {
                names.add(rows.getString(0));
            }
        }
        return names;
    }

    private static void recordedOnceByBoth(String event) {
        // The event name is the assertion message, so a failure says which event was missing or
        // doubled.
        assertEquals(event, 1, Collections.frequency(MobileCore.trackedActions, event));
        assertEquals(event, 1, Collections.frequency(sdkEvents(), event));
    }

    private static WebView webView(MainActivity screen, int tab) {
        return ((WebSection) screen.presenter.sections.get(tab)).webView;
    }

    // The page in the given tab reaches url without a link tap (a redirect or a form post).
    private static void pageReaches(MainActivity screen, int tab, String url) throws Exception {
        WebView view = webView(screen, tab);
        // The page is loaded and then reported fully loaded at progress 100. It never goes through
        // shouldOverrideUrlLoading, which is how a redirect or a form post arrives.
        view.loadUrl(url);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
    }

    private static WebResourceRequest linkTap(String url) {
        // Builds a main-frame GET with a user gesture and no redirect, as a tap on a link
        // produces.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void selectingTheShopTabRecordsTheShopSectionInBothHelpers() throws Exception {
        MainActivity screen = CartAndCameraTest.startScreen();
        assertSame(RuntimeEnvironment.getApplication(), MobileCore.application);

        AHBottomNavigation tabBar = screen.findViewById(R.id.tabBar);
        // Child 1 of the tab bar is the shop tab.
        tabBar.getChildAt(1).performClick();
        recordedOnceByBoth("shop_section");
    }

    @Test
    public void leavingCheckoutInTheCartTabRecordsOneCancellation() throws Exception {
        MainActivity screen = CartAndCameraTest.startScreen();
        // Tab 4 is the cart. Reaching checkout, then the cart, then the cart again with a query
        // must record only one cancellation, so revisiting the cart doesn't repeat it.
        pageReaches(screen, 4, "https://www.example.com/checkout");
        pageReaches(screen, 4, "https://www.example.com/cart");
        pageReaches(screen, 4, "https://www.example.com/cart?x=1");
        recordedOnceByBoth("checkout_cancelled");
    }

    @Test
    public void anOrderConfirmationRecordsCheckoutFinished() throws Exception {
        MainActivity screen = CartAndCameraTest.startScreen();
        pageReaches(screen, 4, "https://www.example.com/checkout");
        // Reaching the confirmation from checkout records a finish and no cancellation.
        pageReaches(screen, 4, "https://www.example.com/orderconfirm?id=7");
        recordedOnceByBoth("checkout_finished");
        assertTrue(MobileCore.trackedActions.toString(), !MobileCore.trackedActions.contains("checkout_cancelled"));

        // A link tap to the confirmation passes the sections' URL filter.
        WebView home = webView(screen, 0);
        // A tap in the home tab records a second finish, so the confirmation counts whether it
        // arrives by page load or by link tap.
        shadowOf(home).getWebViewClient().shouldOverrideUrlLoading(home, linkTap("https://www.example.com/orderconfirm?id=8"));
        assertEquals(2, Collections.frequency(MobileCore.trackedActions, "checkout_finished"));
    }

    // The page answers the app's last evaluation of script.
    private static void pageAnswers(WebView page, String script, String value) throws InterruptedException {
        NavBarTest.ScriptRecordingWebView scripts = Shadow.extract(page);
        // Waits up to 100 rounds of 100 ms looper time for the app to evaluate script, then
        // answers it whether or not the script has arrived.
        for (int i = 0; i < 100 && !scripts.scripts.contains(script); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Idling afterwards lets the app's callback for the answer run.
        scripts.answer(script, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterLoginThePagesUserIdReachesTheMarketingSdk() throws Exception {
        MainActivity screen = CartAndCameraTest.startScreen();
        WebView home = webView(screen, 0);
        shadowOf(home).getWebViewClient().onPageStarted(home, "https://www.example.com/account", null);
        // The answer is a quoted JSON string, the form that evaluateJavascript results take.
        pageAnswers(home, "window.location.href", "\"https://www.example.com/account\"");

        shadowOf(home).getWebViewClient().onPageFinished(home, "https://www.example.com/account");
        // The script is read from the app's configuration under USER_ID_SCRIPT, so the test
        // follows whatever script is configured there.
        pageAnswers(home, ConfigController.instance.getConfigurationCustomValue("USER_ID_SCRIPT").getAsString(), "\"u-1717\"");
        assertEquals("u-1717", Analytics.getCustomerId());
    }
}
