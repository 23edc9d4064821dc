/*
 * Drives the home section's WebView of a logged-out MainActivity through the WebViewClient and
 * WebChromeClient the app installed on it. Each test then checks, through Robolectric shadows,
 * what the app did: which URL the section, the popup or the in-app browser last loaded, which
 * activity was started, and which dialog or permission request appeared. Link tests go through
 * click, which calls shouldOverrideUrlLoading with a main-frame, user-gesture GET request and then
 * settles the main looper so posted work ends before the assertions. startApp builds a fresh
 * activity for every test, and stopContainer clears the static GlobalContext.context afterwards.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hudsonsbay.android.R;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.BrowserPage;
import app.webview.WebSection;
import context.GlobalContext;

/**
 * The browser chrome of the home section, on the shipped config (external_links: same domain here,
 * other domains in the popup, custom rules for each presentation mode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
public class WebChromeTest {
    /**
     * The activity under test, logged out through LoginFlowTest.loggedOut before any test body
     * runs.
     */
    private MainActivity screen;
    /**
     * The WebView of the first section; the link, dialog, permission, download and reload tests
     * all act on it.
     */
    private CustomizableWebView home;
    /**
     * The client the app set on home, read from its shadow so tests can call its callbacks
     * directly, as WebView would.
     */
    private WebViewClient client;

    @Before
    public void startApp() throws InterruptedException {
        // setup() takes the activity through create, start and resume, so the sections and their
        // WebViews exist before they are read below.
        screen = LoginFlowTest.loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Section 0 is cast to WebSection, so these tests rely on the first section being a web
        // section.
        home = ((WebSection) screen.presenter.sections.get(0)).webView;
        client = shadowOf(home).getWebViewClient();
    }

    @After
    public void stopContainer() {
        // GlobalContext.context is a static and outlives the activity; setting it to null after
        // each test means the next startApp begins without the previous test's value.
        GlobalContext.context = null;
    }

    /**
     * Ten rounds of 100 ms of main-looper time, each followed by a 20 ms real sleep: 1 s of
     * simulated time and about 200 ms of wall time. This gives tasks posted with a delay, and work
     * finishing on other threads, a chance to run before the caller asserts.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns what shouldOverrideUrlLoading answered. True means the app took the link itself,
     * which may still mean loading it into home, as the custom-rule test shows; false leaves the
     * load to WebView.
     */
    private boolean click(String url) throws InterruptedException {
        boolean handled = client.shouldOverrideUrlLoading(home, request(url));
        settle();
        return handled;
    }

    @Test
    public void aDifferentDomainLinkThatACustomRuleKeepsHereLoadsInTheSection() throws Exception {
        // The client answers true, yet the URL still lands in home, so the custom rule loads it
        // into the section with loadUrl rather than leaving it to WebView.
        assertTrue(click("https://pay.example.net/checkout"));
        assertEquals("https://pay.example.net/checkout", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aDifferentDomainLinkOpensInThePopup() throws Exception {
        // A same-domain link returns false, so WebView loads it in place and nothing calls loadUrl
        // on home for it; that is why home's last loaded URL stays at the start page below.
        assertFalse(click("https://www.example.com/account/orders"));

        assertTrue(click("https://news.example.org/story"));
        // The popup is a BrowserPage fragment found by the "modal_browser" tag, and its own
        // WebView receives the URL, not home.
        BrowserPage popup = (BrowserPage) screen.getSupportFragmentManager().findFragmentByTag("modal_browser");
        assertEquals("https://news.example.org/story", shadowOf(popup.browser.webView).getLastLoadedUrl());
        // Home still shows the start page after both clicks, so neither of them loaded anything
        // into it.
        assertEquals("https://www.example.com", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aDifferentDomainLinkRuledForTheInAppBrowserOpensIt() throws Exception {
        assertTrue(click("https://help.example.org/faq"));
        // This rule opens screen.internalBrowser, which is separate from the modal popup fragment
        // checked in the previous test.
        assertEquals("https://help.example.org/faq", shadowOf(screen.internalBrowser.webView).getLastLoadedUrl());
    }

    @Test
    public void windowCloseFromTheInAppBrowserPageClosesIt() throws Exception {
        click("https://help.example.org/faq");
        CustomizableWebView page = screen.internalBrowser.webView;

        // A page that closes itself reaches onCloseWindow on the in-app browser's own chrome
        // client. The app must then clear the internalBrowser reference and remove its view from
        // browserContainer.
        shadowOf(page).getWebChromeClient().onCloseWindow(page);
        assertNull(screen.internalBrowser);
        assertEquals(0, screen.browserContainer.getChildCount());
    }

    @Test
    public void aDifferentDomainLinkRuledOutsideTheAppAsksBeforeOpeningTheBrowser() throws Exception {
        // Registers an activity for https VIEW intents, so there is somewhere to send the link
        // once the user confirms.
        install("https");
        assertTrue(click("https://social.example.org/store"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the about_to_leave_to_browser string, and no activity is started until
        // the positive button is pressed.
        assertEquals(screen.getString(R.string.about_to_leave_to_browser), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button, followed by settle, makes the app start the VIEW intent, which the
        // test reads as the application's next started activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://social.example.org/store"), browser.getData());
    }

    @Test
    public void anIntentLinkThatNoAppTakesOpensOnlyAWebFallbackInTheSection() throws Exception {
        // No app handles the shopapp scheme, so only S.browser_fallback_url is considered. A
        // fallback with a javascript scheme is not loaded, which leaves home at its start page.
        click("intent://item/7#Intent;scheme=shopapp;S.browser_fallback_url=javascript%3Aalert(document.cookie);end");
        assertEquals("https://www.example.com", shadowOf(home).getLastLoadedUrl());

        click("intent://item/7#Intent;scheme=shopapp;S.browser_fallback_url=https%3A%2F%2Fwww.example.com%2Fitem%2F7;end");
        assertEquals("https://www.example.com/item/7", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void aTelLinkStartsTheDialer() throws Exception {
        // Registers a viewer for the tel scheme so that the VIEW intent below has a matching
        // activity.
        install("tel");
        assertTrue(click("tel:+15550100"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:+15550100"), dial.getData());
    }

    @Test
    public void aJsConfirmShowsADialogWhoseButtonsAnswerThePage() throws Exception {
        List<Boolean> confirmed = new ArrayList<>();
        // Only the confirmation of ok is expected to reach the confirmed list; the cancel outcome
        // is checked through its shadow's wasCancelled instead.
        JsResult ok = new JsResult(result -> confirmed.add(result.getResult()));
        JsResult cancel = new JsResult(result -> confirmed.add(result.getResult()));
        for (JsResult result : new JsResult[]{ok, cancel}) {
            // onJsConfirm returns true, telling WebView that the app shows its own dialog and will
            // answer the result later.
            assertTrue(shadowOf(home).getWebChromeClient().onJsConfirm(home, "https://www.example.com", "Remove this item?", result));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Remove this item?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // ok is answered with the positive button and cancel with the negative one, so the two
            // passes of the loop cover both outcomes.
            dialog.getButton(result == ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            settle();
        }
        assertEquals(Collections.singletonList(true), confirmed);
        assertTrue(shadowOf(cancel).wasCancelled());
    }

    @Test
    public void aPageLocationRequestAsksForThePermissionAndAnswersThePage() {
        List<Object> answer = new ArrayList<>();
        // The callback is not called at once: the page gets no answer until the Android location
        // permission is decided.
        shadowOf(home).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://www.example.com/", (origin, allow, retain) -> {
            answer.add(origin);
            answer.add(allow);
        });
        assertTrue(answer.isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // Handing the activity a grant with the recorded request code completes the chain, and the
        // app answers the page with the origin and allow set to true.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("https://www.example.com/", true), answer);
    }

    // The page of origin asks for these resources; the app's answer goes to outcome.
    private void askMedia(String origin, List<String> outcome, String... resources) {
        // The anonymous PermissionRequest reports the given origin and resources and turns grant
        // and deny into strings in outcome, so a test can read exactly which resources were
        // granted.
        shadowOf(home).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse(origin);
            }

            @Override
            public String[] getResources() {
                return resources;
            }

            @Override
            public void grant(String[] granted) {
                outcome.add("granted " + String.join(",", granted));
            }

            @Override
            public void deny() {
                outcome.add("denied");
            }
        });
    }

    @Test
    public void aRefusedCameraPermissionDeniesThePageRequest() {
        List<String> outcome = new ArrayList<>();
        askMedia("https://www.example.com/", outcome, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // A video capture request is mapped to the CAMERA runtime permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // Once the runtime permission is denied, the app answers the page with deny.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("denied"), outcome);
    }

    @Test
    public void onlyThePageShownGetsTheCameraAndMicrophoneAndNothingElse() {
        List<String> outcome = new ArrayList<>();
        askMedia("https://ads.example.net/", outcome, PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        askMedia("https://www.example.com/", outcome, PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertEquals(Arrays.asList("denied", "denied"), outcome);

        // Audio plus MIDI sysex from the page's own origin: only RECORD_AUDIO is requested, and
        // only RESOURCE_AUDIO_CAPTURE appears in the grant, so the MIDI resource is dropped.
        askMedia("https://www.example.com/", outcome, PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_MIDI_SYSEX);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("granted " + PermissionRequest.RESOURCE_AUDIO_CAPTURE, outcome.get(2));
    }

    @Test
    public void aDownloadIsHandedToTheDownloadManager() {
        // The filename in the Content-Disposition header becomes the request's title, and the MIME
        // type passes through unchanged; getRequest(0) is the first request the DownloadManager
        // shadow received.
        shadowOf(home).getDownloadListener().onDownloadStart("https://www.example.com/orders/invoice", "Agent", "attachment; filename=\"invoice.pdf\"", "application/pdf", 2048);

        DownloadManager.Request request = shadowOf(screen.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(Uri.parse("https://www.example.com/orders/invoice"), shadowOf(request).getUri());
        assertEquals("invoice.pdf", shadowOf(request).getTitle().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
    }

    @Test
    public void aPageVideoGoesFullScreenAndBack() {
        View video = new View(screen);
        // For full screen, the video view is attached to the window's decor view, and
        // onHideCustomView detaches it again.
        shadowOf(home).getWebChromeClient().onShowCustomView(video, () -> { });
        assertSame(screen.getWindow().getDecorView(), video.getParent());

        shadowOf(home).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
    }

    @Test
    public void aPageFailingForWantOfNetworkShowsTheFallbackAndTheNetworkReturnReloads() {
        // An ERROR_HOST_LOOKUP on the main-frame URL counts as missing network: the offline
        // fallback appears, and no reload happens yet.
        client.onReceivedError(home, request("https://www.example.com"), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        View fallback = screen.findViewById(R.id.offline_fallback);
        assertEquals(View.VISIBLE, fallback.getVisibility());
        assertEquals(0, shadowOf(home).getReloadInvocations());

        // Android tells the default-network callbacks that a network is available again.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(screen.getSystemService(ConnectivityManager.class)).getNetworkCallbacks()) {
            // Every registered callback gets onAvailable; in response the app hides the fallback
            // and reloads home exactly once.
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(View.GONE, fallback.getVisibility());
        assertEquals(1, shadowOf(home).getReloadInvocations());
    }

    @Test
    public void aPullToRefreshReloadsThePage() throws Exception {
        // SwipeRefreshLayout has no public getter for its refresh listener, so the private
        // mListener field is read by reflection to call the app's listener directly.
        SwipeRefreshLayout pull = ((WebSection) screen.presenter.sections.get(0)).getRoot().findViewById(R.id.pull_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        assertNotNull(listener.get(pull));

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertEquals(1, shadowOf(home).getReloadInvocations());
    }

    // An app on the device that views URLs of this scheme.
    private static void install(String scheme) throws Exception {
        // addActivityIfNotPresent lets install be called for several schemes, each adding only its
        // own intent filter to the same component.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Every request looks like a user tap in the main frame: main frame true, no redirect, a
     * gesture, and GET with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
