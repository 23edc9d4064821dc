package web.view;

/**
 * Holder of the app's config loader that the login repository is attached to (ConfigHolder).
 */
public interface WebViewListener {
}
