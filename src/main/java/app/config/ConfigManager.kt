package app.config

import android.content.Context
import app.config2.Config
import app.config.parser.AppConfigParser
import app.links.modificationSafeForEach
import assets.AssetsLoader
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import logging.LogRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Turns a JSON request into a Config, prefers a newer remote copy fetched over HTTP, and hands the
 * result to the caller's callback and then to every entry in callbacks.
 */
class ConfigManager(
    private val context: Context,
    private val assetsLoader: AssetsLoader
) : UrlLoader {

    /**
     * Read-only list iterated after the direct callback in loadConfig; nothing shown adds to it.
     */
    private val callbacks: List<(Config) -> Unit> = ArrayList()

    override fun loadRequest(request: JsonObject, callback: (Config) -> Unit) {
        // Runs on the main dispatcher; loadConfig moves parsing and fetching to IO, so callbacks
        // fire on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            loadConfig(request, callback)
        }
    }

    override fun loadUrl(url: String, callback: (Config) -> Unit) {
        GlobalScope.launch(Dispatchers.Main) {
            // Reads the named asset's text, which must parse as a JSON object or the coroutine
            // fails before loadConfig runs.
            val resolvedUrl = assetsLoader.readAsset(null, url)
            val request = JsonParser.parseString(resolvedUrl).asJsonObject
            loadConfig(request, callback)
        }
    }

    fun fetchRemoteConfig(url: String): Config {
        val request = Request.Builder().run {
            url(url)
            header("User-Agent", AppUtils.cachedValue)
            build()
        }

        // A 1 MiB (1024 × 1024 bytes) disk cache in the app cache directory; a new cache and
        // client are built on every call.
        val cache = Cache(File(context.cacheDir, "config-cache"), 1024L * 1024)
        val okHttpClient = OkHttpClient.Builder().run {
            addInterceptor(ConfigCacheInterceptor())
            cache(cache)
            build()
        }

        var configResponse: String? = null
        // Blocking call, so callers must be off the main thread, as loadConfig is when it runs
        // this inside Dispatchers.IO.
        val response = okHttpClient.newCall(request).execute()
        response.body?.let { body ->
            configResponse = body.string()
        }
        // The response is read whole, so the cache's files are released before the next fetch.
        cache.close()

        val statusCode = response.code
        // Any status outside 2xx, such as 404, throws here; loadConfig catches it and keeps the
        // local config.
        if (statusCode !in 200..299 || response.body == null) {
            throw IOException("ConfigManager - Request for remote config failed")
        }

        return AppConfigParser.parseConfig(JsonParser.parseString(configResponse).asJsonObject)
    }

    private suspend fun loadConfig(
        request: JsonObject,
        callback: (Config) -> Unit
    ) {
        // Load local config
        val localConfig = withContext(Dispatchers.IO) {
            AppConfigParser.parseConfig(request)
        }

        // Attempt to load remote config
        val resolvedConfig = withContext(Dispatchers.IO) {
            var config = localConfig
            // Remote wins only with a strictly higher version: local 3 and remote 4 picks remote,
            // while 3 and 3 keeps local.
            val remoteConfig = try {
                fetchRemoteConfig(config.configFileUrl)
            } catch (e: Exception) {
                LogRouter.debug("ConfigManager - Parsing remote config failed with $e")
                null
            }
            // Compare config versions to see which is the latest
            if (remoteConfig != null &&
                config.configVersion < remoteConfig.configVersion
            ) {
                LogRouter.debug("ConfigManager - Using remote config")
                config = remoteConfig
            } else {
                LogRouter.debug("ConfigManager - Using local config")
            }
            config
        }

        // Call back
        callback(resolvedConfig)
        callbacks.modificationSafeForEach {
            it(resolvedConfig)
        }
    }
}
