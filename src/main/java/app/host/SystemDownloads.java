/*
 * Implements UrlPermissionCheck.check as a download starter. The URL, content disposition and MIME
 * type give the file name, and the file lands under that name in the app's external Downloads
 * folder.
 */
package app.host;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import web.view.UrlPermissionCheck;

/**
 * The default download delegate: hands an http(s) download to Android's DownloadManager with the
 * page's user agent and cookies. Its notification shows the progress and opens the file.
 */
public final class SystemDownloads implements UrlPermissionCheck {
    public final Context context;

    public SystemDownloads(Context context) {
        this.context = context;
    }

    /**
     * Returns false, leaving the download undone, for a URL that DownloadManager cannot fetch.
     */
    @Override
    public boolean check(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // isNetworkUrl accepts only http and https, so data:, blob: and file: URLs return false
        // here.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        // guessFileName falls back to a generic name when neither the header nor the URL gives
        // one, so the title and the destination always have a name.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.addRequestHeader("User-Agent", userAgent);
        String cookies = CookieManager.getInstance().getCookie(url);
        // With no cookies for the URL, no Cookie header is added at all, rather than an empty one.
        if (cookies != null) {
            request.addRequestHeader("Cookie", cookies);
        }
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        return true;
    }
}
