/*
 * Checks how CustomizableWebView's WebViewClient serves requests through an InterceptorChainImpl,
 * where each Interceptor maps a request to CSS text or null. For a local stylesheet that an
 * interceptor gives CSS for, shouldInterceptRequest returns the file's content with that CSS
 * appended. In every other case it returns null, so WebView loads the request itself.
 * TemporaryFolder supplies real files on disk for each test.
 */
package com.mivario.mobile.framework.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import app.intercept.Interceptor;
import app.web.core.InterceptorChainImpl;

@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A fresh view per test; setUp gives it a chain that answers only requests whose Accept header
     * mentions css.
     */
    private CustomizableWebView view;

    @Before
    public void setUp() {
        view = new CustomizableWebView(RuntimeEnvironment.getApplication());
        InterceptorChainImpl chain = new InterceptorChainImpl();
        // Stylesheet requests get a hiding rule; other requests are left alone.
        chain.addInterceptor(new Interceptor(request -> request.getRequestHeaders().get("Accept").contains("css") ? "h1 {display:none !important}" : null));
        view.setInterceptors(chain);
    }

    @Test
    public void aStylesheetIsLoadedWithTheInterceptorCssAppended() throws Exception {
        File stylesheet = folder.newFile("site.css");
        Files.write(stylesheet.toPath(), "body {margin:0}".getBytes(StandardCharsets.UTF_8));

        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(Uri.fromFile(stylesheet), "text/css,*/*;q=0.1"));

        assertEquals("text/css", response.getMimeType());
        // The file's text and the interceptor's CSS are joined by a single newline, in that order.
        assertEquals("body {margin:0}\nh1 {display:none !important}", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void otherRequestsAreLeftToTheWebView() {
        // image/png contains no css, so the interceptor returns null, and the client returns null
        // as well.
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(Uri.parse("https://www.example.com/logo.png"), "image/png")));
    }

    @Test
    public void aSectionWithoutCssLeavesStylesheetsToTheWebView() throws Exception {
        File stylesheet = folder.newFile("site.css");
        InterceptorChainImpl chain = new InterceptorChainImpl();
        // This chain replaces the one from setUp; its interceptor returns an empty string, which
        // counts as no CSS, so even a stylesheet is left to WebView.
        chain.addInterceptor(new Interceptor(request -> ""));
        view.setInterceptors(chain);

        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request(Uri.fromFile(stylesheet), "text/css,*/*;q=0.1")));
    }

    private static WebResourceRequest request(Uri url, String accept) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return url;
            }

            @Override
            public boolean isForMainFrame() {
                // Not main frame and no gesture, as for a subresource the page fetches on its own.
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                // Only Accept is set; the setUp interceptor calls get("Accept").contains, so every
                // request it sees must carry that header.
                return Collections.singletonMap("Accept", accept);
            }
        };
    }
}
