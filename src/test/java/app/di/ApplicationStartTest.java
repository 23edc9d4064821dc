/*
 * Starts the application declared in the manifest and checks its dependency container. One test
 * resolves every definition in the root scope twice and counts the distinct primary types. It
 * collects failures instead of stopping at the first one. The other test checks that the config
 * source, the login repository and the URL loader share one config holder. Each test ends by
 * clearing the global context so the next one starts a fresh container.
 */
package app.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ac.Scope;
import access.KoinAccess;
import app.config.UrlLoader;
import app.core.ConfigHolder;
import app.web.core.ConfigDelegateSetter;
import app.web.core.ConfigSource;
import app.web.core.ConfigSourceImpl;
import context.GlobalContext;
import login.LoginViewModel;
import com.mivario.hudsonbay.MainApplication;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Reflection;
import login.LoginInfoRepository;
import tb.BeanDefinition;
import tb.Kind;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    private static Scope root() {
        Application app = RuntimeEnvironment.getApplication();
        return KoinAccess.koinOf(app).scopeRegistry.getRootScope();
    }

    private static Object get(Class<?> type) {
        return root().get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    @Test
    public void manifestApplicationStartsTheContainerAndEveryModuleDefinitionResolves() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertNotNull(MainApplication.rxBus);
        // Set before resolving, so that definitions which need the navigator activity can be
        // built.
        AppModules.mainNavigator = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        List<String> unresolved = new ArrayList<>();
        // A set, so a type bound by more than one definition is counted only once.
        Set<Object> types = new HashSet<>();
        for (BeanDefinition definition : root().scopeDefinition.definitions) {
            types.add(definition.primaryType);
            try {
                // Each definition is resolved twice with the same parameters: a single must return
                // the same object both times, while a factory may return a new one.
                Object first = root().get(definition.primaryType, null, () -> new yb.ParamHolder(0));
                Object second = root().get(definition.primaryType, null, () -> new yb.ParamHolder(0));
                assertNotNull(first);
                assertTrue(definition.primaryType + " single made twice", definition.kind == Kind.Factory || first == second);
            } catch (RuntimeException e) {
                unresolved.add(definition.primaryType + ": " + e);
            }
        }
        // Comparing the list's text puts every failure into the assertion message.
        assertEquals("[]", unresolved.toString());
        // 6 modules: 1 + 4 + 16 + 3 + 6 + 1 definitions, plus the Context and Application ones.
        assertEquals(33, types.size());
    }

    @Test
    public void configSourceAndLoginRepositoryShareTheApplicationsConfigHolder() {
        // One object serves as both the config source and the delegate setter.
        ConfigSourceImpl source = (ConfigSourceImpl) get(ConfigSource.class);
        assertSame(source, get(ConfigDelegateSetter.class));
        ConfigHolder holder = (ConfigHolder) source.requestDelegate;
        assertSame(holder, ((LoginViewModel) get(LoginInfoRepository.class)).config);
        assertSame(get(UrlLoader.class), holder.configManager);
    }
}
