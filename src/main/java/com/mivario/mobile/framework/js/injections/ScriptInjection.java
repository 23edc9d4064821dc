/*
 * A JsInjection that pairs a script with a Start or End injection point and a URL regex.
 * shouldInject is true only when the requested phase matches that point and the whole URL matches
 * the pattern.
 */
package com.mivario.mobile.framework.js.injections;

import kotlin.jvm.functions.Function2;

import app.injection.ResultHandler;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import kotlin.Unit;

public final class ScriptInjection implements JsInjection {
    public final Function2<String, ResultHandler, Unit> resultHandler;
    public final String script;
    public final InjectionPoint injectionPoint;
    public final Regex urlPattern;

    public enum InjectionPoint {
        Start,
        End
    }

    // Bit 4 of defaults selects the match-all URL pattern, bit 8 the empty result handler.
    public ScriptInjection(String script, InjectionPoint injectionPoint, Regex urlPattern, Function2 resultHandler, int defaults) {
        // Defaults are applied before the null checks, so a null urlPattern or resultHandler is
        // accepted when its bit is set. injectionPoint is never checked and may stay null.
        if ((defaults & 4) != 0) {
            urlPattern = new Regex(".*");
        }
        if ((defaults & 8) != 0) {
            resultHandler = JsInjections.getEmptyResultHandler();
        }
        Intrinsics.checkNotNullParameter(script, "script");
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        Intrinsics.checkNotNullParameter(resultHandler, "resultHandler");
        this.script = script;
        this.injectionPoint = injectionPoint;
        this.urlPattern = urlPattern;
        this.resultHandler = resultHandler;
    }

    @Override
    public boolean shouldInject(String url, InjectionType type) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
        return (type != InjectionType.Start ? !(type.ordinal() != 2 || this.injectionPoint != InjectionPoint.End) : this.injectionPoint == InjectionPoint.Start) ? this.urlPattern.matches(url) : false;
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return this.resultHandler;
    }

    @Override
    public String getScript() {
        return this.script;
    }
}
