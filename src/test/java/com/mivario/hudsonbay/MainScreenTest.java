/*
 * Covers MainActivity's main screen under the default config: tab titles and style, home loading
 * first with the other tabs lazily, back navigation, store links and recreating the screen. Every
 * test passes its activity through loggedOut, which settles the looper around
 * LoginFlowTest.loggedOut so the hidden persistent login is done and the five sections exist.
 * homeIsReady fakes home's page finishing, which is what loads the other tabs. Views are reached
 * through the presenter's sections and the tab bar's child views, and the recording WebView shadow
 * from NavBarTest is installed for every WebView.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.hudsonsbay.android.R;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.web.core.ConfigSourceImpl;
import app.webview.WebSection;
import context.GlobalContext;
import tabs.TabSection;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
public class MainScreenTest {
    /**
     * The search tab's URL in the default config, checked before and after home is ready.
     */
    private static final String SEARCH_URL = "https://www.example.com/Mobileappblankpage.html#search";

    @After
    public void stopContainer() {
        // Cleared after every test here as well, so each screen starts with no GlobalContext left
        // over.
        GlobalContext.context = null;
    }

    // The config is parsed on a background dispatcher, then delivered on the main thread.
    private static void settle() throws InterruptedException {
        // Always runs all 50 rounds, 5 s of looper time and about 1 s of real time, since the
        // tests here wait for no single condition.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static MainActivity loggedOut(MainActivity screen) throws InterruptedException {
        // The first settle lets the parsed config arrive; the second lets the sections finish
        // setting up after the hidden login.
        settle();
        LoginFlowTest.loggedOut(screen);
        settle();
        return screen;
    }

    private static CustomizableWebView webView(MainActivity screen, int tab) {
        return ((WebSection) screen.presenter.sections.get(tab)).webView;
    }

    private static TextView tabTitle(MainActivity screen, int tab) {
        AHBottomNavigation tabBar = screen.findViewById(R.id.tabBar);
        // Each tab is a FrameLayout child of the bar whose first child is the title TextView, so
        // this depends on the library's view layout.
        return (TextView) ((FrameLayout) tabBar.getChildAt(tab)).getChildAt(0);
    }

    /**
     * performClick on the tab's item view runs the library's own listener, as a real tap would.
     */
    private static void tapTab(MainActivity screen, int tab) {
        ((AHBottomNavigation) screen.findViewById(R.id.tabBar)).getChildAt(tab).performClick();
    }

    private static void homeIsReady(MainActivity screen) throws InterruptedException {
        CustomizableWebView home = webView(screen, 0);
        // Reporting home finished at the URL it last loaded is what sets off loading the other
        // tabs.
        shadowOf(home).getWebViewClient().onPageFinished(home, shadowOf(home).getLastLoadedUrl());
        settle();
    }

    @Test
    public void launcherShowsTheConfigSectionsAndLoadsTheOthersOnceHomeIsReady() throws Exception {
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());

        assertEquals(5, screen.presenter.sections.size());
        String[] titles = {"Home", "Shop", "Search", "Account", "Cart"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabTitle(screen, i).getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, the tab's icon above its title.
            assertNotNull(tabTitle(screen, i).getCompoundDrawables()[1]);
        }
        // The config's style reaches the tab bar: selected and unselected colours, font size in sp.
        assertEquals(0xFF0072FA, tabTitle(screen, 0).getCurrentTextColor());
        assertEquals(0xFF6B6B6B, tabTitle(screen, 1).getCurrentTextColor());
        // getTextSize is in pixels, so 12 sp becomes 12 times scaledDensity; at a scaledDensity of
        // 2 that is 24 px.
        assertEquals(12 * screen.getResources().getDisplayMetrics().scaledDensity, tabTitle(screen, 1).getTextSize(), 0.01);

        CustomizableWebView home = webView(screen, 0);
        assertEquals("https://www.example.com", shadowOf(home).getLastLoadedUrl());
        // The app appends its own token to the WebView's default user agent.
        assertTrue(home.getSettings().getUserAgentString().endsWith(" ShopApp-android/1.1.0(8)"));
        assertNotNull(shadowOf(webView(screen, 4)).getJavascriptInterface("CartInterface"));
        // The cart tab's JavaScript interface is registered at once, but no URL is loaded before
        // home is ready.
        assertEquals(null, shadowOf(webView(screen, 4)).getLastLoadedUrl());

        // Home finishing puts the lazy tabs on about:blank until they are first selected.
        homeIsReady(screen);
        // The other tabs load lazily: blank until they are first selected.
        assertEquals("about:blank", shadowOf(webView(screen, 4)).getLastLoadedUrl());
    }

    @Test
    public void selectingATabLoadsItsUrlAlsoBeforeHomeIsReady() throws Exception {
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());

        // Home is not ready yet, yet selecting the tab loads its real URL straight away.
        tapTab(screen, 2);
        assertEquals(2, screen.presenter.currentTab);
        assertEquals(SEARCH_URL, shadowOf(webView(screen, 2)).getLastLoadedUrl());

        // Home becoming ready loads the other tabs, and the search tab keeps its page.
        homeIsReady(screen);
        assertEquals(SEARCH_URL, shadowOf(webView(screen, 2)).getLastLoadedUrl());
        assertEquals("about:blank", shadowOf(webView(screen, 1)).getLastLoadedUrl());
    }

    @Test
    public void lazyTabsFollowTheChosenConfigsHost() throws Exception {
        // The config name is written before the activity is built, so it starts with the French
        // config.
        RuntimeEnvironment.getApplication().getSharedPreferences("hudsonbay", Context.MODE_PRIVATE)
                .edit().putString("config_language", "configFrench.json").commit();
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());
        homeIsReady(screen);

        assertEquals("https://fr.example.com", shadowOf(webView(screen, 0)).getLastLoadedUrl());
        // Tab titles come from the chosen config as well as its host.
        assertEquals("Recherche", tabTitle(screen, 2).getText().toString());
        tapTab(screen, 2);
        assertEquals("https://fr.example.com/Mobileappblankpage.html#search", shadowOf(webView(screen, 2)).getLastLoadedUrl());
    }

    @Test
    public void backInATabWithHistoryGoesBackThere() throws Exception {
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());
        homeIsReady(screen);
        tapTab(screen, 2);
        // Robolectric's WebView keeps no history by itself: each finished page is pushed to it.
        CustomizableWebView search = webView(screen, 2);
        // For each page, finish then push to history, in the order a browser records a visit.
        shadowOf(search).getWebViewClient().onPageFinished(search, SEARCH_URL);
        shadowOf(search).pushEntryToHistory(SEARCH_URL);
        search.loadUrl("https://www.example.com/search?q=shoes");
        shadowOf(search).getWebViewClient().onPageFinished(search, "https://www.example.com/search?q=shoes");
        shadowOf(search).pushEntryToHistory("https://www.example.com/search?q=shoes");

        // Back goes to the selected tab, which has two history entries.
        screen.onBackPressed();

        assertEquals(1, shadowOf(search).getGoBackInvocations());
        assertEquals(SEARCH_URL, search.getUrl());
        // Home's WebView is never asked to go back.
        assertEquals(0, shadowOf(webView(screen, 0)).getGoBackInvocations());
    }

    @Test
    public void aStoreLinkOpensInTheSectionThatHandlesItAndOtherLinksAreLeftAlone() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/account/orders"));
        // Robolectric resolves the intent from the manifest, so this checks that MainActivity
        // declares a filter for store links.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link, 0);
        assertEquals(MainActivity.class.getName(), handlers.get(0).activityInfo.name);

        // The link is the launch intent, handled once the sections exist.
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class, link).setup().get());
        assertEquals("https://www.example.com/account/orders", shadowOf(webView(screen, 3)).getLastLoadedUrl());
        assertEquals(3, screen.presenter.currentTab);
        // Home still loads its own URL; only the account tab takes the link and becomes selected.
        assertEquals("https://www.example.com", shadowOf(webView(screen, 0)).getLastLoadedUrl());

        // A link in another scheme is no store page: the screen starts at home as usual.
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("store-app://offers"));
        MainActivity second = loggedOut(Robolectric.buildActivity(MainActivity.class, other).setup().get());
        assertEquals(0, second.presenter.currentTab);
        assertEquals("https://www.example.com", shadowOf(webView(second, 0)).getLastLoadedUrl());
    }

    @Test
    public void theScreenCanBeCreatedAgainInTheSameProcess() throws Exception {
        // The controller is kept so the same activity can be recreated.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = loggedOut(controller.get());
        // The first screen's sections are held to check later that they are left as they were.
        List<? extends TabSection> firstSections = first.presenter.sections;

        // recreate() destroys the first activity and builds a new one in the same process.
        MainActivity second = loggedOut(controller.recreate().get());

        assertNotSame(first, second);
        assertEquals(5, second.presenter.sections.size());
        // The new screen builds its own five sections and loads home again.
        assertEquals("https://www.example.com", shadowOf(webView(second, 0)).getLastLoadedUrl());
        // The closed screen no longer hears of configs: only the new screen and its custom-values
        // reader listen.
        assertSame(firstSections, first.presenter.sections);
        assertEquals(2, ((ConfigSourceImpl) second.configSource).listeners.size());
    }

    @Test
    public void redrawLoopRunsTheContinuousInjectionsOfTheShownPage() throws Exception {
        MainActivity screen = loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());

        // With nothing else driving home, the last evaluated script comes from the redraw loop.
        String script = shadowOf(webView(screen, 0)).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.FABuild.internal"));
    }
}
