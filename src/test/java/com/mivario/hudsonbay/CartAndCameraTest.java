/*
 * Drives the main screen's web sections through the JavaScript interfaces their pages call. It
 * checks the cart badge, the sign-out reload, the camera permission flow and the barcode scan.
 * Each test starts a logged-out screen. Every page action is followed by settle(), which gives
 * background threads time and pumps the main looper until their results arrive. Interfaces are
 * invoked by reflection with String arguments only, as page script calls them, and views are found
 * through the section that owns each web view.
 */
package com.mivario.hudsonbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.hudsonsbay.android.R;
import com.mivario.hudsonbay.activities.EmptyCameraRequestActivity;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.time.Duration;

import app.webview.WebSection;
import context.GlobalContext;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavBarTest.ScriptRecordingWebView.class)
public class CartAndCameraTest {

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    // Config parsing and the event bus deliver on other threads, then on the main thread.
    private static void settle() throws InterruptedException {
        // 20 rounds give 2 seconds of looper time (20 × 100 ms) and 400 ms of real sleep for other
        // threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    // The shipped config's persistent login finds the user logged out, then the sections follow.
    static MainActivity startScreen() throws InterruptedException {
        // setup() brings the activity to resumed; loggedOut then takes it to the logged-out state
        // before the sections settle.
        MainActivity screen = LoginFlowTest.loggedOut(Robolectric.buildActivity(MainActivity.class).setup().get());
        settle();
        return screen;
    }

    private static WebSection section(MainActivity screen, int tab) {
        return (WebSection) screen.presenter.sections.get(tab);
    }

    // A page calls a method of one of the app's JS interfaces.
    private static void pageCalls(MainActivity screen, int tab, String name, String method, String... args) throws Exception {
        CustomizableWebView webView = section(screen, tab).webView;
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        // A null bridge means the section's web view has no interface under that name; the failure
        // message names it.
        assertNotNull(name, bridge);
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter type is String, so the method must take exactly args.length String
        // parameters, or getMethod throws NoSuchMethodException.
        java.util.Arrays.fill(types, String.class);
        Method call = bridge.getClass().getMethod(method, types);
        call.invoke(bridge, (Object[]) args);
        settle();
    }

    // A view of the section that holds the given web view.
    private static <T extends View> T inSection(MainActivity screen, int tab, int id) {
        View view = section(screen, tab).webView;
        // Climbs from the web view to the nearest ancestor that holds id, so a view with the same
        // id in another section is not found first.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(id);
    }

    private static TextView tabBadge(MainActivity screen, int tab) {
        AHBottomNavigation tabBar = screen.findViewById(R.id.tabBar);
        // Each tab is a FrameLayout, and the badge is its second child.
        return (TextView) ((FrameLayout) tabBar.getChildAt(tab)).getChildAt(1);
    }

    @Test
    public void aCartCountFromThePageShowsOnTheCartTabAndTheNavBarCartButton() throws Exception {
        MainActivity screen = startScreen();
        TextView navBarCount = inSection(screen, 0, R.id.cardButtonText);

        // A count sent from the tab 1 page shows on tab 4's badge and on tab 0's nav bar button,
        // so one count is shared by all sections. It also sets pendingRefresh.
        pageCalls(screen, 1, "CartInterface", "cartValueChanged", "3");
        assertEquals("3", tabBadge(screen, 4).getText().toString());
        assertEquals(View.VISIBLE, tabBadge(screen, 4).getVisibility());
        assertEquals("3", navBarCount.getText().toString());
        assertEquals(View.VISIBLE, navBarCount.getVisibility());
        assertTrue(screen.pendingRefresh);

        // An initial count of 0 hides both the badge and the button text instead of showing "0".
        pageCalls(screen, 4, "CartInterface", "initCartValue", "0");
        assertEquals(View.GONE, tabBadge(screen, 4).getVisibility());
        assertEquals(View.GONE, navBarCount.getVisibility());
    }

    @Test
    public void signOutReloadsTheSections() throws Exception {
        MainActivity screen = startScreen();
        CustomizableWebView home = section(screen, 0).webView;
        // Moves the home page away first, so the reload to the base URL can be seen.
        home.loadUrl("https://www.example.com/other");

        pageCalls(screen, 3, "SignOutInterface", "sign_out");
        assertEquals("https://www.example.com", shadowOf(home).getLastLoadedUrl());
    }

    // The search page asks for the camera; Android shows its permission screen.
    private static Activity pageAsksForTheCamera(MainActivity screen) throws Exception {
        pageCalls(screen, 2, "NativeInterface", "requestCameraPermission");
        // Robolectric records started activities but doesn't launch them, so the test builds the
        // permission screen from the recorded intent.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmptyCameraRequestActivity.class.getName(), request.getComponent().getClassName());
        Activity permissionScreen = Robolectric.buildActivity(EmptyCameraRequestActivity.class, request).setup().get();
        settle();
        return permissionScreen;
    }

    @Test
    public void aDeniedCameraShowsTheDialogWhoseSettingsButtonOpensTheAppsSettings() throws Exception {
        MainActivity screen = startScreen();
        Activity permissionScreen = pageAsksForTheCamera(screen);
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissionScreen).getLastRequestedPermission().requestedPermissions[0]);
        // The next recorded start is Android's permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());

        // A denial for request code 1 finishes the permission screen and leaves a dialog titled
        // barcode_permission_request_title showing.
        permissionScreen.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertTrue(permissionScreen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.barcode_permission_request_title), shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        // The settings button opens this app's details page, identified by a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }

    @Test
    public void aGrantedCameraRunsTheBarcodeScriptInTheSearchSection() throws Exception {
        MainActivity screen = startScreen();
        // The camera is granted before the page asks, so the permission screen finishes straight
        // away with no result callback, and the barcode script runs in the search section.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity permissionScreen = pageAsksForTheCamera(screen);

        assertTrue(permissionScreen.isFinishing());
        String script = shadowOf(section(screen, 2).webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("data-barcode-scanner"));
    }

    @Test
    public void aScanFromTheScannerButtonLoadsTheTemplatedUrl() throws Exception {
        MainActivity screen = startScreen();
        ViewGroup corner = inSection(screen, 2, R.id.feature_container_bottom_right);
        // The first child of the bottom-right corner container is the scanner button.
        corner.getChildAt(0).performClick();

        // The scanner is started for a result, and its intent is needed to send the result back to
        // that request.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("SCAN_RESULT", "0123 45").putExtra("SCAN_RESULT_FORMAT", "EAN_13");
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
        settle();
        // The scanned "0123 45" becomes q=0123%2045, with the space encoded. The format extra does
        // not appear in the URL.
        assertEquals("https://www.example.com/search?q=0123%2045", shadowOf(section(screen, 2).webView).getLastLoadedUrl());
    }
}
