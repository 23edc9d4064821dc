/*
 * A one-method contract that names a bridge object; the name is all this type requires.
 */
package jsbridge;

/**
 * An object whose @JavascriptInterface methods are added to a WebView under getName().
 */
public interface JsInterface {
    String getName();
}
