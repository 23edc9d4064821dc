/*
 * Holds a script that is injected continuously on pages whose URL matches a pattern, together with
 * a result handler that is returned unchanged. shouldInject requires both the Continuous type and
 * a full match of the URL.
 */
package app.injection;

import com.mivario.mobile.framework.js.injections.JsInjection;
import com.mivario.mobile.framework.js.injections.JsInjections;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.text.Regex;

public class UrlScopedInjection implements JsInjection {
    public final String script;
    public final Regex urlPattern;
    public final Function2<String, ResultHandler, Unit> result;

    public UrlScopedInjection(String script, Regex urlPattern, Function2 result, long reserved, int mask) {
        Regex urlPattern2;
        // Only the defaults selected by the mask are used; the passed values are ignored.
        if ((mask & 2) != 0) {
            urlPattern2 = new Regex(".*");
        } else {
            urlPattern2 = null;
        }
        Function2 empty = (mask & 4) != 0 ? JsInjections.getEmptyResultHandler() : null;
        Intrinsics.checkNotNull(script, "script");
        // With bit 2 clear the pattern is null, and with bit 4 clear the handler is null, so both
        // bits must be set or construction throws here. Mask 6 yields the pattern .* and the empty
        // handler.
        Intrinsics.checkNotNull(urlPattern2, "urlPattern");
        Intrinsics.checkNotNull(empty, "result");
        this.script = script;
        this.urlPattern = urlPattern2;
        this.result = empty;
    }

    @Override
    public boolean shouldInject(String url, JsInjection.InjectionType injectionType) {
        Intrinsics.checkNotNull(url, "url");
        Intrinsics.checkNotNull(injectionType, "type");
        // Regex.matches tests the whole URL, so with the default .* every URL qualifies and only
        // the type decides.
        return injectionType == JsInjection.InjectionType.Continuous && this.urlPattern.matches(url);
    }

    @Override
    public Function2<String, ResultHandler, Unit> getResultHandler() {
        return this.result;
    }

    @Override
    public String getScript() {
        return this.script;
    }
}
