package app.config;

import com.google.gson.JsonObject;

import app.config2.Config;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Loads by URL string or from a JSON object; each call takes a function over Config.
 */
public interface UrlLoader {

    void loadUrl(String url, Function1<? super Config, Unit> callback);

    void loadRequest(JsonObject request, Function1<? super Config, Unit> callback);
}
