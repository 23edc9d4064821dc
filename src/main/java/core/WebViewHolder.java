/*
 * Wraps one WebViewState in a final field that is fixed at construction.
 */
package core;

import webstate.WebViewState;

/**
 * Gives a ScriptInjector the state of the view it injects into.
 */
public final class WebViewHolder {
    public final WebViewState target;

    public WebViewHolder(WebViewState target) {
        this.target = target;
    }
}
