/*
 * Routes WebView file-chooser and download events to optional delegates, which must be
 * WebViewHolder instances at runtime. File chooser requests go to the holder's presenter view.
 * Downloads are offered first to the view's user-defined file-download check and, if that
 * declines, to the default check. When a delegate is unset, the chooser call does nothing and a
 * download returns false.
 */
package app.web.core;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.core.WebViewHolder;
import com.mivario.mobile.framework.MainScreenPresenter;
import web.view.UrlPermissionCheck;

public final class WebChromeBridge implements WebChromeDelegate {

    public FileChooserDelegate fileChooserDelegate;

    public DownloadDelegate downloadDelegate;

    public void setFileChooserDelegate(FileChooserDelegate delegate) {
        this.fileChooserDelegate = delegate;
    }

    public void setDownloadDelegate(DownloadDelegate downloadDelegate) {
        this.downloadDelegate = downloadDelegate;
    }

    public void showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        FileChooserDelegate fileChooserDelegate = this.fileChooserDelegate;
        if (fileChooserDelegate != null) {
            // The marker delegate is cast to WebViewHolder to reach its presenter's view, so any
            // other implementation throws ClassCastException.
            MainScreenPresenter.View delegates = ((WebViewHolder) fileChooserDelegate).presenter.view;
            delegates.requestFileUpload(callback, params);
        }
    }

    public boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        DownloadDelegate adapter = this.downloadDelegate;
        if (adapter != null) {
            WebViewHolder holder = (WebViewHolder) adapter;

            UrlPermissionCheck fileDownloadDelegate = holder.presenter.view.getUserDefinedFileDownloadDelegate();
            // A true result from the user-defined check ends handling; the default check is
            // consulted only when it returns false.
            if (fileDownloadDelegate.check(url, userAgent, contentDisposition, mimeType, contentLength)) {
                return true;
            } else {
                fileDownloadDelegate =  holder.presenter.view.getDefaultFileDownloadDelegate();
                return fileDownloadDelegate.check(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        } else {
            return false;
        }
    }
}
