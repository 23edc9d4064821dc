package app.config;

import b8.ConfigRequest;

import app.config2.Config;

import function.types.l_2;

import aa.Unit;

/**
 * Loads by URL string or by ConfigRequest; each call takes a function over Config.
 */
public interface UrlLoader {

    void loadUrl(String str, l_2<? super Config, Unit> unaryFunction);

    void loadRequest(ConfigRequest configRequest, l_2<? super Config, Unit> unaryFunction);
}
