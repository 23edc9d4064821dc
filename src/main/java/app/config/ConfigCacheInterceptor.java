package app.config;

import logging.LogRouter;

import eb.g_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import za.b0_2;
import za.e_2;
import za.u_2;
import za.z_2;

/**
 * Tries the network first; only an IOException switches to a cache-only retry of the same request.
 */
public final class ConfigCacheInterceptor implements u_2 {

    public static final TimeUnit staleTimeUnit = TimeUnit.DAYS;

    @Override
    public b0_2 a(u_2.a_2 chain) {
        g_2 chainRequest = (g_2) chain;
        z_2 request = chainRequest.f;

        try {
            LogRouter.debug("ConfigManager - Attempting network request");
            e_2 cacheControl = e_2.n;
            z_2 configRequest = new z_2.a_2(request).b(cacheControl).a();
            return chainRequest.c(configRequest);
        } catch (IOException networkError) {
            // Network failed: retry from the cache, accepting entries up to 28 days stale
            LogRouter.debug("ConfigManager - Proceeding with a cached response");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(staleTimeUnit, "timeUnit");
            // 28 days is 2,419,200 seconds, well inside int range, so the clamp leaves it
            // unchanged.
            long seconds = staleTimeUnit.toSeconds(28);
            int maxStale = seconds > 2147483647L ? 2147483647 : (int) seconds;
            e_2 forceCacheControl = new e_2(false, false, -1, -1, false, false, false, maxStale, -1, true, false, false, null, null);
            z_2 cachedRequest = new z_2.a_2(request).b(forceCacheControl).a();
            // A failure of this second attempt is not caught here.
            return chainRequest.c(cachedRequest);
        }
    }
}
