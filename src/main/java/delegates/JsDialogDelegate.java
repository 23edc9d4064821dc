package delegates;

/**
 * Set on a CustomizableWebView to let it show JavaScript alert, confirm and prompt dialogs.
 */
public class JsDialogDelegate {
}
