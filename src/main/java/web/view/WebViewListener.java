package web.view;

/**
 * The config holder a LoginInfoRepository is attached to.
 */
public interface WebViewListener {
}
