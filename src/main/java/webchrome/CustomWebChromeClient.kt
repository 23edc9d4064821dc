/*
 * Handles WebChromeClient callbacks for a CustomizableWebView by routing them to the delegates and
 * services held by that view, with local fallbacks. JavaScript alert, confirm and prompt calls
 * become AlertDialogs whose small listener classes settle the JsResult by confirming or cancelling
 * it. Permission requests from the page are mapped to Android runtime permissions through the
 * HostActivity. Popup windows get a second CustomizableWebView, which is stored as the parent's
 * secondaryView and handed back through the WebViewTransport message.
 */
package webchrome

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.host.HostActivity
import com.mivario.mobile.framework.ui.webview.CustomizableWebView
import com.hudsonsbay.android.R
import java.util.Objects
import webwindow.CustomDownloadListener
import webwindow.CustomPageStateListener
import webwindow.CustomShouldOverrideUrl

/**
 * Custom implementation of the WebChromeClient interface
 *
 * @constructor Default constructor
 * @param webView The parent webview
 */
class CustomWebChromeClient(val webView: CustomizableWebView) : WebChromeClient() {


    /**
     * Forwards the loading progress of the page.
     *
     * @param view The webview that is loading.
     * @param progress The current loading progress.
     */
    override fun onProgressChanged(view: WebView, progress: Int) {
        // The base implementation runs before the progress is forwarded.
        super.onProgressChanged(view, progress)
        webView.injectionHub.apply {
            // A null url is forwarded as an empty string, so the listener always receives a
            // non-null url.
            var viewUrl = view.url
            if (viewUrl == null) {
                viewUrl = ""
            }
            Objects.requireNonNull(this)
            // Nothing is reported when no page state listener is set.
            pageStateListener?.onProgressChanged(viewUrl, progress)
        }
    }

    /**
     * Responds to a geolocation permission prompt.
     *
     * @param origin The origin of the page requesting the location.
     * @param callback The callback to be notified on permission response.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        // Nothing is called when the callback is null or no location delegate is set; a null
        // origin is passed on as an empty string.
        if (callback != null) {
            webView.locationDelegate?.let {
                it.requestLocationPermission(origin ?: "", callback)
            }
        }
    }

    /**
     * Shows a javascript alert dialog.
     *
     * @param view The webview that initiated the callback.
     * @param url The url of the page making the alert.
     * @param message The message of the javascript alert.
     * @param result The result of the javascript handling.
     */
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        // Throws NullPointerException when the view has no JS dialog delegate; the dialog itself
        // is built here from the view's context.
        Objects.requireNonNull(webView.jsDialogDelegate)

        val dialog = AlertDialog.Builder(webView.context).apply {
            setMessage(message)
            setPositiveButton(R.string.js_positive, AlertPositiveListener(result))
            setOnCancelListener(AlertCancelListener(result))
        }
        dialog.show()
        // Returning true tells WebView this client handles the alert and will settle result: the
        // OK button confirms it and cancelling the dialog cancels it.
        return true
    }

    /**
     * Shows a javascript confirm dialog.
     *
     * @param view The webView that initiated the callback.
     * @param url The url of the page making the confirm request.
     * @param message The message of the javascript confirm dialog.
     * @param result The result of the javascript handling.
     */
    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult
    ): Boolean {
        Objects.requireNonNull(webView.jsDialogDelegate)

        val dialog = AlertDialog.Builder(webView.context).apply {
            setMessage(message)
            // Only the positive button confirms; the negative button and cancelling the dialog
            // both cancel, so the page's confirm yields true only on OK.
            setPositiveButton(R.string.js_positive, ConfirmPositiveListener(result))
            setNegativeButton(R.string.js_negative, ConfirmNegativeListener(result))
            setOnCancelListener(ConfirmCancelListener(result))
        }
        dialog.show()
        return true
    }

    /**
     * Responds to javascript prompt.
     *
     * @param view The webView that initiated the callback.
     * @param url The url of the page making the prompt.
     * @param message The message of the javascript prompt.
     * @param defaultValue The default value of the prompt.
     * @param result The result of the javascript handling.
     */
    @SuppressLint("InflateParams")
    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        Objects.requireNonNull(webView.jsDialogDelegate)
        // Inflated with a null root, which is why InflateParams is suppressed; the dialog supplies
        // the layout.
        val dialogView = LayoutInflater.from(webView.context)
            .inflate(R.layout.dialog_prompt, null)
        dialogView.findViewById<TextView>(R.id.message).text = message
        // A null default value shows as an empty field.
        dialogView.findViewById<EditText>(R.id.value).setText(defaultValue ?: "")

        val dialog = AlertDialog.Builder(webView.context).apply {
            setView(dialogView)
            setPositiveButton(
                R.string.js_positive,
                PromptPositiveListener(
                    result,
                    dialogView
                )
            )
            setNegativeButton(R.string.js_negative, PromptNegativeListener(result))
            setOnCancelListener(PromptCancelListener(result))
        }
        dialog.show()
        return true
    }

    /**
     * Requests the default poster to display for a video. Returns a blank 10x10 bitmap.
     *
     * @return Default poster a blank bitmap.
     */
    override fun getDefaultVideoPoster(): Bitmap {
        // ARGB_8888 with no drawing, so every pixel stays transparent.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }

    /**
     * Displays the custom view, or reports it hidden when there is no delegate.
     *
     * @param view The custom view to be displayed.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // When no delegate is set, a non-null callback is told at once that the view is hidden.
        webView.customViewDelegate?.onShowCustomView(view, callback)
            ?: run callback@{
                if(callback != null) {
                    callback.onCustomViewHidden()
                }
            }
    }

    /**
     * Responds to FileChooser opening request
     *
     * @param webView the webview that received the opening file chooser request
     * @param filePathCallback the callback to be invoked when selecting files
     * @param fileChooserParams parameters for opening file chooser
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // this.webView is the wrapped CustomizableWebView, because the webView parameter shadows
        // it. Returning true tells WebView that filePathCallback will be invoked later.
        this.webView.appDependency.showFileChooser(filePathCallback, fileChooserParams)
        return true
    }

    /**
     * The requested orientation is dropped, and the call is handled like the two-argument
     * overload.
     */
    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
        onShowCustomView(view, callback)
    }

    /**
     * Hides the custom view.
     */
    override fun onHideCustomView() {
        // Falls back to the base implementation when no delegate is set.
        webView.customViewDelegate?.onHideCustomView() ?: super.onHideCustomView()
    }

    /**
     * Asks Android for the camera and microphone permissions that the requested resources need,
     * then grants the camera and microphone, or denies the request when one permission is refused.
     * A request from another host than the page shown, or for neither resource, is denied.
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // Only video and audio capture are mapped; other resources add nothing. Example:
        // [VIDEO_CAPTURE, AUDIO_CAPTURE] gives [CAMERA, RECORD_AUDIO].
        val permissions = request.resources.mapNotNull {
            when (it) {
                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
                else -> null
            }
        }
        // Only hosts are compared, so scheme and port do not matter.
        if (permissions.isEmpty() || request.origin?.host != Uri.parse(webView.url ?: "").host) {
            request.deny()
            return
        }
        (webView.context as HostActivity).requestRuntimePermissions(permissions.toTypedArray()) { granted ->
            if (granted) request.grant(request.resources.filter {
                // Only the capture resources are granted; any other requested resource is left out
                // of the grant.
                it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
            }.toTypedArray()) else request.deny()
        }
    }

    /**
     * Responds to window open requests.
     *
     * @param view The WebView that initiated the callback.
     * @param isDialog True if the new window should be a dialog, rather than a full-size window.
     * @param userGesture True if the window open is the result of a user action.
     * @param resultMsg The message to send when once a new WebView has been created.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        userGesture: Boolean,
        resultMsg: Message
    ): Boolean {

        // The popup view is created on the same context as the parent.
        val createdWebView = CustomizableWebView(webView.context)

        // The popup gets its own download, page-state and URL-override handlers, each built from
        // this client. It also enables JavaScript and DOM storage and copies the parent's user
        // agent.
        createdWebView.setDownloadListener(CustomDownloadListener(this))
        createdWebView.settings.javaScriptEnabled = true
        createdWebView.settings.domStorageEnabled = true
        createdWebView.settings.userAgentString = webView.settings.userAgentString
        // The popup cannot open further windows itself.
        createdWebView.supportsOpeningNewWindows = false
        createdWebView.setCustomPageStateListener(
            CustomPageStateListener(
                this
            )
        )
        createdWebView.setCustomShouldOverrideUrl(
            CustomShouldOverrideUrl(
                this
            )
        )


        // The transport reads the view back from secondaryView, so this assignment must come
        // first.
        webView.secondaryView = createdWebView

        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = webView.secondaryView
        // Sending the message hands the new WebView back to the engine; returning true reports
        // that a window was created.
        resultMsg.sendToTarget()
        return true

    }

    /**
     * Responds to window close requests.
     */
    override fun onCloseWindow(view: WebView?) {
        val closeWindowDelegate = webView.closeWindowDelegate
        // The base handler runs when there is no delegate or the delegate returns null; any
        // non-null return counts as handled.
        if (closeWindowDelegate == null ||
            closeWindowDelegate.invoke() == null) {
            super.onCloseWindow(view)
        }
    }

    /**
     * Each listener holds only the result it settles, so every button or cancel maps to a single
     * confirm or cancel call.
     */
    private class AlertPositiveListener(private val result: JsResult) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.confirm()
        }
    }

    /**
     * Back press or tapping outside the alert cancels the result.
     */
    private class AlertCancelListener(private val result: JsResult) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            result.cancel()
        }
    }

    private class ConfirmPositiveListener(private val result: JsResult) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.confirm()
        }
    }

    /**
     * The negative button cancels, so the page's confirm returns false.
     */
    private class ConfirmNegativeListener(private val result: JsResult) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.cancel()
        }
    }

    /**
     * Dismissing the confirm dialog without a button is treated the same as the negative button.
     */
    private class ConfirmCancelListener(private val result: JsResult) :
        DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface?) {
            result.cancel()
        }
    }

    private class PromptPositiveListener(
        private val result: JsPromptResult,
        private val view: View
    ) : DialogInterface.OnClickListener {
        /**
         * The field is looked up in the prompt view at click time, and its text, possibly empty,
         * is confirmed.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            val value = view.findViewById<EditText>(R.id.value)
            result.confirm(value.text.toString())
        }
    }

    private class PromptNegativeListener(private val result: JsPromptResult) :
        DialogInterface.OnClickListener {
        /**
         * The negative button cancels the prompt, which gives the page no value.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) {
            result.cancel()
        }
    }

    private class PromptCancelListener(private val result: JsPromptResult) :
        DialogInterface.OnCancelListener {
        /**
         * Dismissing the prompt without a button also cancels it.
         */
        override fun onCancel(dialog: DialogInterface?) {
            result.cancel()
        }
    }

}
