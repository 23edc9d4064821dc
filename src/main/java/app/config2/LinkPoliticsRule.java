/*
 * Reordering the constants changes their ordinals, and with them the action PageController takes.
 */
package app.config2;

/**
 * Where a link opens. PageController acts on the ordinal: 0 in the current web view, 1 in a popup,
 * 2 in a new window, 3 in the outside browser after asking.
 */
public enum LinkPoliticsRule {
   CURRENT_WEBVIEW,
   MODAL_WEBVIEW,
   INAPP_BROWSER,
   OUTSIDE_OF_APP;

}
