package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import base.NoValue;
import checks.ParameterChecks;
import function.types.BinaryFunction;
import regex.UrlPattern;

/**
 * Offers its script only for continuous injection, and only on pages whose URL matches the
 * pattern.
 */
public class UrlScopedInjection implements JsInjection {
    public final String script;
    public final UrlPattern urlPattern;
    public final BinaryFunction<String, ResultHandler, NoValue> result;

    public UrlScopedInjection(String script, UrlPattern urlPattern, BinaryFunction result, long reserved, int mask) {
        UrlPattern urlPattern2;
        // Only the defaults selected by the mask are used; the passed values are ignored.
        if ((mask & 2) != 0) {
            urlPattern2 = new UrlPattern(".*");
        } else {
            urlPattern2 = null;
        }
        // Bit 4 selects the library's empty result handler; bit 2 above selects a pattern that
        // matches any URL.
        BinaryFunction empty = (mask & 4) != 0 ? JsInjectionKt.getEmptyResultHandler() : null;
        ParameterChecks.checkNotNull(script, "script");
        ParameterChecks.checkNotNull(urlPattern2, "urlPattern");
        ParameterChecks.checkNotNull(empty, "result");
        this.script = script;
        this.urlPattern = urlPattern2;
        this.result = empty;
    }

    @Override
    public boolean shouldInject(String url, JsInjection.InjectionType injectionType) {
        ParameterChecks.checkNotNull(url, "url");
        ParameterChecks.checkNotNull(injectionType, "type");
        // Any injection type other than Continuous is refused, whatever the URL.
        return injectionType == JsInjection.InjectionType.Continuous && this.urlPattern.matches(url);
    }

    @Override
    public BinaryFunction<String, ResultHandler, NoValue> getResultHandler() {
        return this.result;
    }

    @Override
    public String getScript() {
        return this.script;
    }
}
