/*
 * Exercises the nav bars the default config gives each section, tapping buttons and answering the
 * page's scripts. ScriptRecordingWebView, the Robolectric shadow all three test classes install
 * through @Config, records each evaluated script with its callback so a test can reply for the
 * page. startedScreen gets past the login and marks home as finished; showTab taps a tab and marks
 * its page finished so that the bar's per-page checks run. buttons drops Space spacers, so its
 * indexes count only real buttons on one side of a bar.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.hudsonsbay.android.R;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.webview.WebSection;
import context.GlobalContext;

/**
 * The nav bars the shipped config gives each section, used as a person and the shown page would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
public class NavBarTest {

    /**
     * Keeps every script a WebView evaluates with its callback, so a test can answer for the page.
     */
    @Implements(WebView.class)
    public static class ScriptRecordingWebView extends ShadowWebView {
        /**
         * Index i of scripts belongs to index i of callbacks; repeated scripts, such as the redraw
         * loop's, are kept each time.
         */
        final List<String> scripts = new ArrayList<>();
        final List<ValueCallback<String>> callbacks = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // super keeps ShadowWebView's own record, which getLastEvaluatedJavascript reads.
            super.evaluateJavascript(script, callback);
            scripts.add(script);
            callbacks.add(callback);
        }

        // The page's answer to the last evaluation of the given script.
        void answer(String script, String result) {
            // Fails with the script's text when the app never evaluated it.
            assertTrue(script, scripts.contains(script));
            // lastIndexOf picks the newest evaluation, so the reply goes to the call the app is
            // still waiting on.
            callbacks.get(scripts.lastIndexOf(script)).onReceiveValue(result);
        }
    }

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    private static void settle() throws InterruptedException {
        // Runs all 50 rounds of 100 ms looper time, with a real 20 ms sleep each so the background
        // dispatcher thread can run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    // The drawer slides while the screen draws frames; Robolectric draws none by itself.
    private static void drawFrames(View view) {
        // 60 frames of 16 ms, about a second; each computeScroll lets DrawerLayout's drag helper
        // move the drawer another step.
        for (int i = 0; i < 60; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static MainActivity startedScreen() throws InterruptedException {
        // Sets up the screen past the hidden login, as MainScreenTest does, but marks home
        // finished at its own URL.
        MainActivity screen = LoginFlowTest.loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        CustomizableWebView home = webView(screen, 0);
        shadowOf(home).getWebViewClient().onPageFinished(home, "https://www.example.com");
        settle();
        return screen;
    }

    private static void showTab(MainActivity screen, int tab) throws InterruptedException {
        ((AHBottomNavigation) screen.findViewById(R.id.tabBar)).getChildAt(tab).performClick();
        CustomizableWebView webView = webView(screen, tab);
        // Finishing at the tab's current URL is what makes its bar run its page checks.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        settle();
    }

    private static WebSection section(MainActivity screen, int tab) {
        return (WebSection) screen.presenter.sections.get(tab);
    }

    private static CustomizableWebView webView(MainActivity screen, int tab) {
        return section(screen, tab).webView;
    }

    private static ScriptRecordingWebView page(MainActivity screen, int tab) {
        return Shadow.extract(webView(screen, tab));
    }

    // The buttons of one side of a section's nav bar, without the spaces between them.
    private static List<View> buttons(MainActivity screen, int tab, int side) {
        // side is the id of the left or right button container.
        ViewGroup container = section(screen, tab).getRoot().findViewById(side);
        List<View> buttons = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Spaces only pad the buttons, so leaving them out keeps index 0 on the first real
            // button.
            if (!(container.getChildAt(i) instanceof Space)) {
                buttons.add(container.getChildAt(i));
            }
        }
        return buttons;
    }

    @Test
    public void theBarShowsTheSectionTitle() throws Exception {
        MainActivity screen = startedScreen();

        ViewGroup bar = section(screen, 0).getRoot().findViewById(R.id.navbar);
        // The title is the bar's last child, after the button containers.
        TextView title = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("Home", title.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aShortcutTapLoadsItsUrl() throws Exception {
        MainActivity screen = startedScreen();

        // Home's first right-hand button is a shortcut to the account page.
        buttons(screen, 0, R.id.rightButtonsContainer).get(0).performClick();

        assertEquals("https://www.example.com/account", shadowOf(webView(screen, 0)).getLastLoadedUrl());
    }

    @Test
    public void aHamburgerTapOpensTheDrawerAndAnItemLoadsItsLink() throws Exception {
        MainActivity screen = startedScreen();
        DrawerLayout drawer = section(screen, 0).getRoot().findViewById(R.id.drawer_layout);
        ListView menu = section(screen, 0).getRoot().findViewById(R.id.nav_view_left);

        // The hamburger is home's first left-hand button; frames are drawn after opening and after
        // the item tap so the drawer finishes each slide.
        buttons(screen, 0, R.id.leftButtonsContainer).get(0).performClick();
        drawFrames(drawer);

        assertTrue(drawer.isDrawerOpen(menu));
        // The menu has two entries, and the second is Help.
        assertEquals(2, menu.getChildCount());
        assertEquals("Help", ((TextView) menu.getChildAt(1).findViewById(R.id.menu_title)).getText().toString());
        menu.getChildAt(1).performClick();
        drawFrames(drawer);
        assertEquals("https://www.example.com/help", shadowOf(webView(screen, 0)).getLastLoadedUrl());
        assertFalse(drawer.isDrawerOpen(menu));
    }

    @Test
    public void aScriptToggleRunsItsScript() throws Exception {
        MainActivity screen = startedScreen();
        showTab(screen, 1);

        // The shop tab's first left-hand button toggles the page's grid view.
        buttons(screen, 1, R.id.leftButtonsContainer).get(0).performClick();

        assertEquals("document.body.classList.toggle('grid-view');", shadowOf(webView(screen, 1)).getLastEvaluatedJavascript());
    }

    @Test
    public void aSelectorButtonHidesWhileThePageHasNoSuchElement() throws Exception {
        MainActivity screen = startedScreen();
        showTab(screen, 1);
        View filters = buttons(screen, 1, R.id.rightButtonsContainer).get(0);
        // The bar asks the page this after each page load; the test answers as the page would.
        String check = "document.querySelector('.filters-toggle') != null";

        page(screen, 1).answer(check, "false");
        assertEquals(View.GONE, filters.getVisibility());

        // The next page has the element: the bar checks again and shows the button.
        shadowOf(webView(screen, 1)).getWebViewClient().onPageFinished(webView(screen, 1), "https://www.example.com/shop/shoes");
        // The check from the new page is answered, since answer picks its newest evaluation.
        settle();
        page(screen, 1).answer(check, "true");
        assertEquals(View.VISIBLE, filters.getVisibility());
    }

    @Test
    public void aMultiStateButtonFollowsItsStateScriptAfterAPageLoad() throws Exception {
        MainActivity screen = startedScreen();
        showTab(screen, 3);
        // Child 0 of the button is its default state and child 1 its filled state.
        FrameLayout wishlist = (FrameLayout) buttons(screen, 3, R.id.rightButtonsContainer).get(0);
        assertEquals(View.VISIBLE, wishlist.getChildAt(0).getVisibility());

        // The reply 1 selects the second state.
        page(screen, 3).answer("document.querySelector('.wishlist-filled') ? 1 : 0", "1");

        assertEquals(View.GONE, wishlist.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, wishlist.getChildAt(1).getVisibility());
    }

    @Test
    public void aCartButtonShowsThePagesCountAndHidesZeroUnlessShow0() throws Exception {
        MainActivity screen = startedScreen();
        // Home's second right-hand button and the cart tab's first right-hand button both show a
        // count in cardButtonText.
        TextView homeCount = buttons(screen, 0, R.id.rightButtonsContainer).get(1).findViewById(R.id.cardButtonText);
        TextView cartCount = buttons(screen, 4, R.id.rightButtonsContainer).get(0).findViewById(R.id.cardButtonText);
        String cartScript = null;
        // Keeps the last matching script, the newest cart-count check evaluated on home.
        for (String script : page(screen, 0).scripts) {
            if (script.contains("document.querySelector('.cart-count')")) {
                cartScript = script;
            }
        }

        // The shown page reports its cart count through the section's cart selector.
        page(screen, 0).answer(cartScript, "\"3\"");
        // One reply from home updates both buttons, including the cart tab's.
        assertEquals("3", homeCount.getText().toString());
        assertEquals(View.VISIBLE, homeCount.getVisibility());
        assertEquals("3", cartCount.getText().toString());

        page(screen, 0).answer(cartScript, "\"0\"");
        // At zero home's count hides, while the cart tab's button shows zero.
        assertEquals(View.GONE, homeCount.getVisibility());
        assertEquals("0", cartCount.getText().toString());
        assertEquals(View.VISIBLE, cartCount.getVisibility());
    }
}
