/*
 * OkHttp interceptor that first sends each request with caching bypassed. Only when that attempt
 * throws IOException does it send the same request again, limited to the cache and allowing
 * entries up to 28 days stale. The response from whichever attempt ran is returned as it is.
 */
package app.config;

import logging.LogRouter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ConfigCacheInterceptor implements Interceptor {

    public static final TimeUnit staleTimeUnit = TimeUnit.DAYS;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        try {
            LogRouter.debug("ConfigManager - Attempting network request");
            CacheControl cacheControl = CacheControl.FORCE_NETWORK;
            Request configRequest = request.newBuilder().cacheControl(cacheControl).build();
            return chain.proceed(configRequest);
        } catch (IOException networkError) {
            // Network failed: retry from the cache, accepting entries up to 28 days stale
            LogRouter.debug("ConfigManager - Proceeding with a cached response");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(staleTimeUnit, "timeUnit");
            // 28 days is 2,419,200 seconds; the clamp to Integer.MAX_VALUE would only matter if
            // staleTimeUnit were a much larger unit.
            long seconds = staleTimeUnit.toSeconds(28);
            int maxStale = seconds > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) seconds;
            // onlyIfCached keeps this second attempt off the network; OkHttp answers it with a 504
            // response when nothing usable is cached.
            CacheControl forceCacheControl = new CacheControl.Builder().onlyIfCached().maxStale(maxStale, TimeUnit.SECONDS).build();
            Request cachedRequest = request.newBuilder().cacheControl(forceCacheControl).build();
            return chain.proceed(cachedRequest);
        }
    }
}
