/*
 * Contract for a script injected into web pages. shouldInject decides per URL and per injection
 * phase, getScript supplies the code, and getResultHandler receives the results.
 */
package com.mivario.mobile.framework.js.injections;

import kotlin.jvm.functions.Function2;

import app.injection.ResultHandler;

import kotlin.Unit;

public interface JsInjection {
    Function2<String, ResultHandler, Unit> getResultHandler();

    String getScript();

    boolean shouldInject(String str, InjectionType injectionType);

    public enum InjectionType {
        Continuous,
        Start,
        End
    }
}
