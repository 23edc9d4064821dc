/*
 * Checks which host UrlManager puts in its URLs. A domain stored in preferences beats the one
 * passed to the constructor. In the dotted-domain case the host is "auth." plus the domain until a
 * redirection token is stored, and then the token takes its place.
 */
package dorbevex.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.hudsonsbay.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {

    @Test
    public void storedDomainOverridesTheDefaultHost() {
        Context context = RuntimeEnvironment.getApplication();
        String host = context.getString(R.string.host);
        context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE).edit()
                .putString("com.dorbevex.prefs.key_domain", host).commit();

        UrlManager urls = new UrlManager(context, "https", "eu", "api.example", false);

        assertEquals("https://-eu" + "www.example.com" + "/api/heapdump", urls.getHeapDumpUrl().toString());
    }

    @Test
    public void aDottedDomainTakesTheRedirectionTokenOnceStoredAndTheAuthHostBefore() {
        Context context = RuntimeEnvironment.getApplication();
        UrlManager urls = new UrlManager(context, "https", "", "example.com", true);
        assertEquals("https://auth.example.com/api/logs", urls.buildUrl("/api/logs").toString());

        context.getSharedPreferences("url_manager.preferences", Context.MODE_PRIVATE).edit()
                .putString("com.dorbevex.prefs.key_redirection_token", "eu3").commit();
        // The manager is built anew after the token is stored, so the expectation does not rest on
        // an existing instance noticing the change.
        urls = new UrlManager(context, "https", "", "example.com", true);
        assertEquals("https://eu3.example.com/api/logs", urls.buildUrl("/api/logs").toString());
    }
}
