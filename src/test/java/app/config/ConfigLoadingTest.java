/*
 * Loads the app's configuration through the container's config source and checks what its listener
 * receives. Before each test the source is fetched from the root scope, and a listener records
 * every delivered config and whether it ran on the main looper. A request returns at once and its
 * delivery arrives later, so each test spins the main looper with runMainLooperUntil until the
 * expected deliveries or a reported error appear. A local HTTP server serves altered copies of the
 * bundled asset to test the version-based remote override.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.config2.Config;
import app.config2.ConfigFeatureBarcodeScanner;
import app.config2.ConfigFeatureCart;
import app.config2.PageElement;
import access.KoinAccess;
import app.web.core.ConfigSource;
import app.web.core.ConfigSourceImpl;
import context.GlobalContext;
import kotlin.jvm.internal.Reflection;
import assets.ConnectionManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadingTest {

    /**
     * Filled only by the listener, in delivery order; the version test relies on that order.
     */
    private final List<Config> delivered = new ArrayList<>();
    /**
     * One entry per delivery, true when the listener ran on the main looper.
     */
    private final List<Boolean> deliveredOnMain = new ArrayList<>();
    private Context context;
    private ConfigSourceImpl source;

    @Before
    public void listenToTheAppsConfigSource() {
        context = RuntimeEnvironment.getApplication();
        // Takes the same instance the app's container hands out, so the listener sees the
        // deliveries the app would; the cast fails at once if another implementation is bound.
        source = (ConfigSourceImpl) KoinAccess.koinOf(RuntimeEnvironment.getApplication()).scopeRegistry.getRootScope().get(Reflection.getOrCreateKotlinClass(ConfigSource.class), null, null);
        source.addListener(config -> {
            deliveredOnMain.add(Looper.myLooper() == Looper.getMainLooper());
            delivered.add(config);
        });
    }

    @After
    public void stopContainer() {
        GlobalContext.context = null;
    }

    @Test
    public void assetConfigIsDeliveredOnTheMainThread() throws Exception {
        // Reads config.json from the app's assets; the delivered config keeps its sections in file
        // order.
        source.requestNamedConfig("config.json");
        runMainLooperUntil(() -> delivered.size() == 1);

        Config config = delivered.get(0);
        List<String> titles = new ArrayList<>();
        for (PageElement section : config.sections) {
            titles.add(section.id);
        }
        assertEquals(Arrays.asList("Home", "Shop", "Search", "Account", "Cart"), titles);
        assertEquals("https://www.example.com", config.sections.get(0).url);
        assertEquals("about:blank", config.sections.get(4).url);
        assertTrue(config.sections.get(2).features.get(0) instanceof ConfigFeatureBarcodeScanner);
        assertTrue(config.sections.get(4).features.get(0) instanceof ConfigFeatureCart);
        // Keys outside the typed model stay reachable under custom.
        assertTrue(config.custom.has("USER_ID_SCRIPT"));
        assertEquals(Arrays.asList(true), deliveredOnMain);
    }

    @Test
    public void remoteConfigReplacesTheLocalOneOnlyWithAHigherVersion() throws Exception {
        // A one-element array, so the handler lambda sees each new body the test assigns.
        String[] served = new String[1];
        // Port 0 lets the system pick a free port, which the URL below reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.json", exchange -> {
            byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; without it the client would keep waiting for
            // more body.
            exchange.close();
        });
        server.start();
        try {
            JsonObject local = assetConfig();
            // The local config names this server as its remote file; the local asset itself is
            // version 1, as the last assertions show.
            local.addProperty("conf_file_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/config.json");
            // Version 2 is higher than the local 1, so the first request should deliver the remote
            // copy.
            served[0] = remoteConfig(2);
            source.requestConfig(local);
            runMainLooperUntil(() -> delivered.size() == 1);
            // Version 0 is lower than the local 1, so the second request should fall back to the
            // local config.
            served[0] = remoteConfig(0);
            source.requestConfig(local);
            runMainLooperUntil(() -> delivered.size() == 2);
        } finally {
            // Stopped in finally so that a failed wait does not leave the port bound.
            server.stop(0);
        }

        assertEquals(2, delivered.get(0).configVersion);
        // A section's id comes from its title field, so the retitled first section proves the
        // remote copy was used.
        assertEquals("Remote home", delivered.get(0).sections.get(0).id);
        assertEquals(1, delivered.get(1).configVersion);
        assertEquals("Home", delivered.get(1).sections.get(0).id);
    }

    @Test
    public void configMissingARequiredKeyIsReportedNotUsed() throws Exception {
        JsonObject broken = assetConfig();
        // Removing url from the fifth section makes the config fail its required-key check.
        broken.getAsJsonArray("sections").get(4).getAsJsonObject().remove("url");
        List<Throwable> reported = new ArrayList<>();
        // The failure surfaces while this thread idles the main looper, so a handler set on this
        // thread catches it; the previous handler is restored afterwards.
        Thread.UncaughtExceptionHandler previous = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> reported.add(error));
        try {
            source.requestConfig(broken);
            runMainLooperUntil(() -> !reported.isEmpty());
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(previous);
        }

        assertTrue(reported.get(0) instanceof NoSuchElementException);
        assertEquals("Can't find field named 'url'", reported.get(0).getMessage());
        // A broken config is never handed to the listener.
        assertTrue(delivered.isEmpty());
    }

    private JsonObject assetConfig() {
        // Parses a fresh copy on each call, so a test can modify the result without affecting the
        // others.
        return JsonParser.parseString(new ConnectionManager(context).readAsset(null, "config.json")).getAsJsonObject();
    }

    /**
     * Returns the asset with the given version and a retitled first section, as a JSON string for
     * the server to send.
     */
    private String remoteConfig(int version) {
        JsonObject remote = assetConfig();
        remote.addProperty("config_version", version);
        remote.getAsJsonArray("sections").get(0).getAsJsonObject().addProperty("title", "Remote home");
        return remote.toString();
    }

    // The load parses and fetches on IO threads and calls back through the main looper.
    private static void runMainLooperUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up silently after 30 seconds; the assertions that follow then fail on the missing
        // deliveries.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idle() runs whatever has been posted so far, and the sleep gives the IO threads time
            // to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
