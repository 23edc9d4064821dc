package com.mivario.mobile.framework.js.injections;

import function.types.BinaryFunction;

import app.injection.ResultHandler;

import kotlin.Unit;

public interface JsInjection {
    BinaryFunction<String, ResultHandler, Unit> getResultHandler();

    String getScript();

    /**
     * Decides, per URL and injection phase, whether the script from getScript should run.
     */
    boolean shouldInject(String str, InjectionType injectionType);

    public enum InjectionType {
        /**
         * A ScriptInjection never matches this phase.
         */
        Continuous,
        Start,
        End
    }
}
