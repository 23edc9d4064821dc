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
}
