/*
 * Interface for WebView file-chooser and download hooks, plus the two delegate marker types they
 * are set with.
 */
package app.web.core;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface WebChromeDelegate {
    void setFileChooserDelegate(FileChooserDelegate delegate);

    void setDownloadDelegate(DownloadDelegate adapter);

    void showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    /**
     * Has no methods; WebChromeBridge casts it to WebViewHolder to use it.
     */
    interface FileChooserDelegate {
        // marker interface
    }

    interface DownloadDelegate {

        // marker interface
    }
}
