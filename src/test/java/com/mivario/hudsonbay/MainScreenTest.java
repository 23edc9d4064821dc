package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.webview2.WebSection;
import context.GlobalContext;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageScripts.class)
public class MainScreenTest {

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    // The config is parsed on a background dispatcher, then delivered on the main thread.
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    // The shipped config's persistent login comes first: its hidden page reports a user who is not
    // logged in, and the sections follow.
    private static MainActivity startLoggedOut() throws InterruptedException {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        PageScripts.answer(((WebSection) screen.presenter.getLoginSection()).webView, "isNotLoggedIn", "\"isNotLoggedIn\"");
        settle();
        return screen;
    }

    private static CustomizableWebView webView(MainActivity screen, int tab) {
        return ((WebSection) screen.presenter.sections.get(tab)).webView;
    }

    @Test
    public void launcherShowsTheConfigSectionsAndLoadsTheOthersOnceHomeIsReady() throws Exception {
        MainActivity screen = startLoggedOut();

        assertEquals(5, screen.presenter.sections.size());
        CustomizableWebView home = webView(screen, 0);
        assertEquals("https://www.example.com", shadowOf(home).getLastLoadedUrl());
        assertTrue(home.getSettings().getUserAgentString().endsWith(" ShopApp-android/1.1.0(8)"));
        assertNotNull(shadowOf(webView(screen, 4)).getJavascriptInterface("CartInterface"));
        assertNull(shadowOf(webView(screen, 4)).getLastLoadedUrl());

        shadowOf(home).getWebViewClient().onPageFinished(home, "https://www.example.com");
        settle();
        assertEquals("https://www.example.com/cart", shadowOf(webView(screen, 4)).getLastLoadedUrl());
    }

    @Test
    public void redrawLoopRunsTheContinuousInjectionsOfTheShownPage() throws Exception {
        MainActivity screen = startLoggedOut();

        String script = shadowOf(webView(screen, 0)).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("window.FABuild.internal"));
    }
}
