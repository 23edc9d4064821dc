package app.config;

import com.google.gson.JsonObject;

import app.config2.Config;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * Loads by URL string or by ConfigRequest; each call takes a function over Config.
 */
public interface UrlLoader {

    void loadUrl(String str, Function1<? super Config, Unit> unaryFunction);

    void loadRequest(JsonObject configRequest, Function1<? super Config, Unit> unaryFunction);
}
