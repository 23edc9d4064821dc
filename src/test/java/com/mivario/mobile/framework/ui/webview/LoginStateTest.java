/*
 * Feeds login-check answers into a LoginInfoProvider through an IsLoggedInInjection on a
 * CustomizableWebView, and records which LoginEventListener callbacks follow. loadPageChecking
 * installs the check script and loads a page. Each pageAnswers call then runs one continuous pass,
 * confirms that the check script was evaluated, and hands the page's JSON answer to the evaluation
 * callback. The events list is filled by the recorder and read by the assertions, and each test
 * instance starts with an empty one.
 */
package com.mivario.mobile.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.injection.InjectionBucket;
import app.injection.InjectionRegistryImpl;
import app.injection.IsLoggedInInjection;
import login.LoginInfoProvider;
import login.LoginInfoRepository;
import web.view.WebViewListener;

@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {
    /**
     * Callback names, in the order the provider called them.
     */
    private final List<String> events = new ArrayList<>();
    private CustomizableWebView view;

    @Before
    public void setUp() {
        view = new CustomizableWebView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginCheckResultsReachTheListenersOnlyWhenTheStateChanges() {
        LoginInfoProvider loginState = new LoginInfoProvider(savedCredentials(false));
        loginState.addListener(recorder());
        loadPageChecking(loginState);

        // The first isLoggedIn gives onLoggedIn, and the repeat gives nothing because the state
        // did not change. isNotLoggedIn then gives onLoggedOut followed by onLoginRequired, since
        // no credentials are saved.
        pageAnswers("\"isLoggedIn\"");
        pageAnswers("\"isLoggedIn\"");
        pageAnswers("\"isNotLoggedIn\"");

        assertEquals(Arrays.asList("onLoggedIn", "onLoggedOut", "onLoginRequired"), events);
    }

    @Test
    public void aLogoutAsksForReLoginWhenPersistentLoginHasSavedCredentials() {
        LoginInfoProvider loginState = new LoginInfoProvider(savedCredentials(true));
        // With persistent login on and saved credentials, a logout gives onReLoginRequired instead
        // of onLoggedOut and onLoginRequired.
        loginState.setPersistentLoginEnabled(true);
        loginState.addListener(recorder());
        loadPageChecking(loginState);

        pageAnswers("\"isNotLoggedIn\"");
        pageAnswers("\"isLoggedIn\"");
        // After that, isLoggedIn is reported as onLoginSuccessful rather than onLoggedIn, and a
        // loginError answer gives onLoginFailed.
        pageAnswers("\"loginError\"");

        assertEquals(Arrays.asList("onReLoginRequired", "onLoginSuccessful", "onLoginFailed"), events);
    }

    private void loadPageChecking(LoginInfoProvider loginState) {
        InjectionBucket bucket = new InjectionRegistryImpl().getBucket(0);
        bucket.add(new IsLoggedInInjection("checkLogin()", loginState));
        view.setInjectionTome(bucket);
        // This must come before loadUrl so that the load below reports a finished page and the
        // injections run.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://www.example.com/account");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One continuous pass runs the check; the page answers with the given JSON value.
    private void pageAnswers(String result) {
        // runContinuousInjections evaluates the check again; the shadow keeps only the last script
        // and its callback, so each call must be answered before the next.
        view.runContinuousInjections();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("checkLogin()", shadow.getLastEvaluatedJavascript());
        // Values arrive as JSON, so a string result keeps its quotes, as in "\"isLoggedIn\"".
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(result);
    }

    private LoginEventListener recorder() {
        return new LoginEventListener() {
            @Override
            public void onLoggedIn() {
                events.add("onLoggedIn");
            }

            @Override
            public void onLoginSuccessful() {
                events.add("onLoginSuccessful");
            }

            @Override
            public void onLoggedOut() {
                events.add("onLoggedOut");
            }

            @Override
            public void onLoginRequired() {
                events.add("onLoginRequired");
            }

            @Override
            public void onReLoginRequired() {
                events.add("onReLoginRequired");
            }

            @Override
            public void onLoginFailed() {
                events.add("onLoginFailed");
            }
        };
    }

    // Credentials as the repository reports them; only hasLoginInfo is asked here.
    private static LoginInfoRepository savedCredentials(boolean saved) {
        // Username, password, hasLoginInfo and isLoginAllowed all follow saved; the other members
        // do nothing or return fixed values.
        return new LoginInfoRepository() {
            @Override
            public void attachConfig(WebViewListener config) {
            }

            @Override
            public void refresh() {
            }

            @Override
            public String getUsername() {
                return saved ? "user" : "";
            }

            @Override
            public String getPassword() {
                return saved ? "secret" : "";
            }

            @Override
            public boolean hasLoginInfo() {
                return saved;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isLoginAllowed() {
                return saved;
            }

            @Override
            public void saveCredentials(String login, String password) {
            }
        };
    }
}
