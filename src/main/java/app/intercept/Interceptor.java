/*
 * Holds one callback that maps a web request to extra stylesheet rules, or to null to leave the
 * request as it is.
 */
package app.intercept;

import android.webkit.WebResourceRequest;

/**
 * One request hook of an InterceptorChain; its callback names the CSS to append to a stylesheet.
 */
public final class Interceptor {
    /**
     * Public and final, so the callback is fixed when the interceptor is made.
     */
    public final Callback callback;

    public Interceptor(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        /**
         * Returns the rules to append to the stylesheet this request loads, or null to leave the
         * request alone.
         */
        String cssToAppend(WebResourceRequest request);
    }
}
