package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import access.KoinAccess;
import app.config2.Config;
import app.config3.AppConfigParser;
import context.GlobalContext;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    private Object get(Class<?> type) {
        return KoinAccess.koinOf(app).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static Config config(boolean persistentLogin) {
        return AppConfigParser.parseConfig(JsonParser.parseString("{\"schema_version\":1,\"config_version\":1,"
                + "\"conf_file_url\":\"https://www.example.com/config.json\",\"auto_conf_polling\":false,"
                + "\"navigation_bar\":{\"show_navigation_bar\":false},\"sections\":[],"
                + "\"login\":{\"persistent_login\":" + persistentLogin + ",\"enable_form_detection\":true,"
                + "\"pre_fill_username\":false,\"enable_biometrics\":false,\"use_default_credentials\":false,"
                + "\"logged_in_state_check\":{\"check_type\":\"js_script\",\"script\":\"isLoggedIn()\"},"
                + "\"target_logged_in_url\":\"https://www.example.com/account\"}}").getAsJsonObject());
    }

    @Test
    public void persistentLoginFillsTheSavedCredentialsIntoTheFormThePageReports() {
        ((LoginInfoRepository) get(LoginInfoRepository.class)).saveCredentials("ann", "s3cret");
        InjectionFactory injections = (InjectionFactory) get(InjectionFactory.class);
        assertEquals(0, injections.createFormInjections(config(false)).size());

        InjectionBucket bucket = new InjectionRegistryImpl().getBucket(-1);
        bucket.addAll(injections.createFormInjections(config(true)));
        CustomizableWebView view = new CustomizableWebView(app);
        view.setInjectionTome(bucket);
        ShadowWebView page = shadowOf(view);
        page.performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://www.example.com/login");
        shadowOf(Looper.getMainLooper()).idle();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"#login-form\"");

        String fill = page.getLastEvaluatedJavascript();
        assertTrue(fill, fill.contains("'ann'") && fill.contains("'s3cret'") && fill.contains("submitLoginForm"));
    }
}
