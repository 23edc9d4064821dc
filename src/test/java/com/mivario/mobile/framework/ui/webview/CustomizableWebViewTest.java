/*
 * Checks two parts of CustomizableWebView against its Robolectric shadow. First, scripts from an
 * InjectionBucket given to setInjectionTome run when a load finishes, filtered by their URL
 * pattern. Second, a window the page opens is created as secondaryView and reported to the
 * new-window listener. performSuccessfulPageLoadClientCallbacks makes the shadow fire the
 * page-load callbacks on loadUrl, and idling the main looper lets them run.
 */
package com.mivario.mobile.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.mivario.mobile.framework.js.injections.ScriptInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.injection.InjectionBucket;
import app.injection.InjectionRegistryImpl;
import kotlin.text.Regex;

@RunWith(RobolectricTestRunner.class)
public class CustomizableWebViewTest {

    @Test
    public void matchingEndScriptsRunAsOneGuardedScriptWhenThePageFinishes() {
        CustomizableWebView view = new CustomizableWebView(RuntimeEnvironment.getApplication());
        InjectionBucket bucket = new InjectionRegistryImpl().getBucket(0);
        bucket.add(new ScriptInjection("showBanner()", ScriptInjection.InjectionPoint.End, null, null, 12));
        bucket.add(new ScriptInjection("countCart()", ScriptInjection.InjectionPoint.End, new Regex(".*/cart"), null, 8));
        bucket.add(new ScriptInjection("hideFooter()", ScriptInjection.InjectionPoint.End, null, null, 12));
        view.setInjectionTome(bucket);
        ShadowWebView shadow = shadowOf(view);
        shadow.performSuccessfulPageLoadClientCallbacks();

        view.loadUrl("https://www.example.com/home");
        shadowOf(Looper.getMainLooper()).idle();

        // The number in each catch is the script's index in the bucket, which is why the skipped
        // script 1 leaves a gap between 0 and 2. Each script is wrapped separately, so one that
        // throws does not stop the next.
        assertEquals("try{showBanner()}catch(e){ console.log('Error in script 0'); console.log(e); }"
                + "try{hideFooter()}catch(e){ console.log('Error in script 2'); console.log(e); }", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void aWindowOpenedByThePageGoesToTheNewWindowListenerWithItsPopup() {
        CustomizableWebView view = new CustomizableWebView(RuntimeEnvironment.getApplication());
        List<Object> opened = new ArrayList<>();
        view.setCustomNewWindowListener((url, popup) -> {
            opened.add(url);
            opened.add(popup);
            return kotlin.Unit.INSTANCE;
        });
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        // The message carries a WebViewTransport of view, and onCreateWindow must put the new
        // popup view into it so WebView can load into that window.
        message.obj = view.new WebViewTransport();

        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, message);
        CustomizableWebView popup = view.secondaryView;
        assertSame(popup, ((WebView.WebViewTransport) message.obj).getWebView());
        // The listener is called only once the popup finishes a load, and it receives that URL and
        // the popup itself.
        shadowOf(popup).performSuccessfulPageLoadClientCallbacks();
        popup.loadUrl("https://www.example.com/offer");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("https://www.example.com/offer", opened.get(0));
        assertSame(popup, opened.get(1));
    }
}
