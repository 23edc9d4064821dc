/*
 * Drives MainActivity under Robolectric from launch through each login path, playing the page's
 * part by answering the JavaScript the app evaluates. start writes the chosen config name to
 * shared preferences before the activity is built. settleUntil then pumps the main looper until
 * the presenter either shows its login section or has sections. answer waits until a given script
 * has been evaluated, hands the page's reply to that evaluation's callback, and returns the
 * scripts the app evaluated in response, which the tests search for fill and submit calls.
 * loggedOut is also used by MainScreenTest and NavBarTest to get past the hidden persistent login.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.webview.WebSection;
import context.GlobalContext;
import js.bridge.CredentialsJsInterface;
import login.LoginPlaceholder;

/**
 * The login flows as the app runs them from its start: the shipped config's persistent login, and
 * the forced pre-login of the test-only asset configForcedLogin.json. Each page answers the
 * scripts that the app evaluates in it, as the store's pages would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
public class LoginFlowTest {
    /**
     * Answering this with a JSON-quoted selector, as evaluateJavascript delivers results, tells
     * the app a login form exists, and it goes on to fill the form.
     */
    private static final String FIND_FORM = "window.FABuild.internal.findLoginElements();";
    /**
     * The app reads the hidden page's location: an account URL in reply means logged in, a login
     * URL means not logged in.
     */
    private static final String URL_CHECK = "window.location.href";
    /**
     * Used by the forced-login config; the reply "isLoggedIn" ends the forced login.
     */
    private static final String SCRIPT_CHECK = "document.querySelector('a[href*=logout]') ? 'isLoggedIn' : 'isNotLoggedIn'";
    /**
     * The same application whose shared preferences the activity reads, so values written here
     * reach it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stopContainer() {
        // Resets the static GlobalContext.context after each test, so no test starts with a value
        // left by an earlier one.
        GlobalContext.context = null;
    }

    private MainActivity start(String configFile) throws InterruptedException {
        // With null no preference is written, and the app runs its default config, which here has
        // the persistent login and five sections.
        if (configFile != null) {
            // commit() writes synchronously, so the name is in place before setup() creates the
            // activity and reads it.
            app.getSharedPreferences("hudsonbay", Context.MODE_PRIVATE).edit().putString("config_language", configFile).commit();
        }
        // setup() takes the activity through create, start and resume, so the config load has
        // already begun.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Either outcome counts: a config with a login shows it first, while the sections appear
        // only once loading is done.
        settleUntil(() -> screen.presenter.showingLogin || !screen.presenter.sections.isEmpty());
        return screen;
    }

    // The config is parsed on a background dispatcher and delivered on the main thread; the
    // redraw loop runs the continuous injections every 100 ms.
    private static void settleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 100 ms looper time, which is 30 s of virtual time, plus 20 ms of
        // real sleep each so the background dispatcher thread can run. It stops as soon as done
        // holds and never fails by itself; a later assertion does.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // A further 300 ms lets work posted in reply run, such as three ticks of the 100 ms redraw
        // loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static CustomizableWebView loginPage(MainActivity screen) {
        // The login section is a WebSection in every config these tests use.
        return ((WebSection) screen.presenter.getLoginSection()).webView;
    }

    private static CustomizableWebView tab(MainActivity screen, int index) {
        return ((WebSection) screen.presenter.sections.get(index)).webView;
    }

    private static void finished(WebView page, String url) {
        // Robolectric loads nothing itself, so the test calls the client's callbacks in the order
        // a real load would: started, then finished.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
    }

    // The page answers the last evaluation of script, once the app has evaluated it; returns the
    // scripts that the app evaluated in reply.
    private static String answer(WebView page, String script, String value) throws InterruptedException {
        // Shadow.extract returns the recording shadow that @Config installs for every WebView.
        NavBarTest.ScriptRecordingWebView shadow = Shadow.extract(page);
        // The app evaluates scripts from posted work, so the looper is pumped until this one shows
        // up.
        settleUntil(() -> shadow.scripts.contains(script));
        // The count before the answer marks where the reply's scripts begin.
        int before = shadow.scripts.size();
        shadow.answer(script, value);
        shadowOf(Looper.getMainLooper()).idle();
        // If 4 scripts were recorded before the answer and the app then evaluated 2 more, only
        // those 2 are returned, joined by newlines.
        return String.join("\n", shadow.scripts.subList(before, shadow.scripts.size()));
    }

    /**
     * The shipped config's persistent login comes first: its hidden page is sent to the login page
     * of a user who is not logged in, and the sections follow.
     */
    static MainActivity loggedOut(MainActivity screen) throws InterruptedException {
        settleUntil(() -> screen.presenter.showingLogin);
        // A login URL means nobody is logged in; the persistent login still lets the sections
        // follow.
        answer(loginPage(screen), URL_CHECK, "\"https://www.example.com/login\"");
        settleUntil(() -> !screen.presenter.sections.isEmpty());
        return screen;
    }

    private void saveCredentials(String configName) {
        // Credentials go to the preferences file "login_info" plus the config name, so "French"
        // gives "login_infoFrench" and "" gives the plain "login_info".
        new LoginPlaceholder(app, 0).saveCredentials("ann", "s3cret", configName);
    }

    @Test
    public void aPageSavingTheLoginStoresItUnderTheConfigName() throws Exception {
        // The French config is chosen, so the save must use its name.
        MainActivity screen = loggedOut(start("configFrench.json"));

        // Tab 3 is the account section, whose page script reaches the app through the "auth"
        // interface; calling save_login directly stands in for that script.
        CredentialsJsInterface auth = (CredentialsJsInterface) shadowOf(tab(screen, 3)).getJavascriptInterface("auth");
        auth.save_login("ann", "s3cret");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ann", app.getSharedPreferences("login_infoFrench", Context.MODE_PRIVATE).getString("login", ""));
        // The password is kept encrypted, and reads back as saved.
        String stored = app.getSharedPreferences("login_infoFrench", Context.MODE_PRIVATE).getString("password", "");
        // The stored value must be neither empty nor the plain password; the message shows what
        // was stored.
        assertFalse(stored, stored.isEmpty() || stored.contains("s3cret"));
        assertEquals("s3cret", new LoginPlaceholder(app, 0).getPassword("French"));
        // Nothing lands in the file without a config suffix, so credentials of one config stay
        // apart from another's.
        assertFalse(app.getSharedPreferences("login_info", Context.MODE_PRIVATE).contains("login"));
    }

    @Test
    public void persistentLoginFillsAndSubmitsTheCredentialsSavedForTheConfig() throws Exception {
        // Saved under the config's name before launch, so the persistent login finds them.
        saveCredentials("French");
        MainActivity screen = start("configFrench.json");
        CustomizableWebView page = loginPage(screen);
        // The hidden page starts at the account URL of the French host.
        assertEquals("https://fr.example.com/account", shadowOf(page).getLastLoadedUrl());

        // Landing on the login page is what sends the app looking for the form.
        finished(page, "https://fr.example.com/login");
        String fill = answer(page, FIND_FORM, "\"#login-form\"");

        assertTrue(fill, fill.contains("fillUsernameInLoginForm('ann')") && fill.contains("fillPasswordInLoginForm('s3cret')") && fill.contains("submitLoginForm"));
    }

    @Test
    public void loggedInCheckFinishesTheHiddenLoginAndEnablesAccountRefresh() throws Exception {
        MainActivity screen = start(null);
        assertTrue(screen.presenter.showingLogin);

        // An account URL tells the app the user is already logged in, so the hidden login finishes
        // at once.
        answer(loginPage(screen), URL_CHECK, "\"https://www.example.com/account\"");

        assertFalse(screen.presenter.showingLogin);
        assertEquals(5, screen.presenter.sections.size());
        // Pull-to-refresh is turned on only for the account tab, not for home.
        assertTrue(tab(screen, 3).getAllowPullToRefresh());
        assertFalse(tab(screen, 0).getAllowPullToRefresh());
    }

    @Test
    public void biometricLoginFillsTheSavedCredentialsOnceTheUserPassesThePrompt() throws Exception {
        // The empty config name matches the default config that start(null) runs.
        saveCredentials("");
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        MainActivity screen = start(null);
        answer(loginPage(screen), URL_CHECK, "\"https://www.example.com/account\"");
        CustomizableWebView home = tab(screen, 0);

        // Home landing on a login page sets off the section's form finders.
        finished(home, "https://www.example.com/login");
        // The section's form finders answer in turn; the biometric one runs with the redraw loop.
        for (int i = 0; i < 10 && ShadowBiometricPrompt.getCurrentPrompt() == null; i++) {
            answer(home, FIND_FORM, "\"#login-form\"");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        NavBarTest.ScriptRecordingWebView scripts = Shadow.extract(home);
        // Only scripts evaluated after the prompt passes are checked, so an earlier fill cannot
        // satisfy the assertion.
        int before = scripts.scripts.size();

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();

        String fill = String.join("\n", scripts.scripts.subList(before, scripts.scripts.size()));
        assertTrue(fill, fill.contains("fillUsernameInLoginForm('ann')") && fill.contains("fillPasswordInLoginForm('s3cret')") && fill.contains("submitLoginForm"));
    }

    @Test
    public void forcedLoginShowsTheLoginSectionHidesItOnTheUrlsToHideAndFinishesOnceLoggedIn() throws Exception {
        MainActivity screen = start("configForcedLogin.json");
        CustomizableWebView page = loginPage(screen);
        assertTrue(screen.presenter.showingLogin);
        // The login section is the only view placed in loginContainer while it shows.
        assertEquals(1, screen.loginContainer.getChildCount());
        assertEquals("https://www.example.com/account", shadowOf(page).getLastLoadedUrl());

        finished(page, "https://www.example.com/login");
        // Once the login page has finished, the progress view is hidden and the login form shows.
        assertEquals(View.GONE, screen.progressContainer.getVisibility());
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.example.com/account", null);
        // The account URL is among the config's URLs to hide, so merely starting it covers the
        // login section with the progress view.
        assertEquals(View.VISIBLE, screen.progressContainer.getVisibility());

        answer(page, SCRIPT_CHECK, "\"isLoggedIn\"");

        assertFalse(screen.presenter.showingLogin);
        // Finishing removes the login view and leaves the config's single section.
        assertEquals(0, screen.loginContainer.getChildCount());
        assertEquals(1, screen.presenter.sections.size());
    }

    @Test
    public void theConfiguredUsernameIsPreFilledIntoTheLoginForm() throws Exception {
        MainActivity screen = start("configForcedLogin.json");
        CustomizableWebView page = loginPage(screen);

        // The configured selectors are sent instead of the generic finder, and answer fails unless
        // this exact string, escaped quotes included, was evaluated.
        finished(page, "https://www.example.com/login");
        // The configured selectors reach the page as JS strings, their quotes escaped.
        String fill = answer(page, "window.FABuild.internal.findLoginElementsFromSelectors(\"form[name=\\\"login\\\"]\", \"#user\", \"#pass\", \"button[type=\\\"submit\\\"]\")", "\"#login-form\"");

        assertTrue(fill, fill.contains("fillUsernameInLoginForm('guest@example.com')") && fill.contains("fillPasswordInLoginForm('guest-pass')"));
        // The configured username and password are filled in, but no submit follows.
        assertFalse(fill, fill.contains("submitLoginForm"));
    }
}
