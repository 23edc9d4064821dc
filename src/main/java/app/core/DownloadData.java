/*
 * Holds one download's URL, MIME type, user agent and content disposition. Equality, hashing and
 * text form are all built from these four fields, and any of them may be null.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import app.webview.StringUtil;
import text.StringBuilderFactory;

public final class DownloadData {
    public String url;
    public String mimeType;
    public String userAgent;
    public String contentDisposition;

    public DownloadData(String url, String mimeType, String userAgent, String contentDisposition) {
        this.url = url;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof DownloadData) {
            DownloadData data = (DownloadData) other;
            // Intrinsics.areEqual is null-safe, so two nulls in the same field count as equal and
            // one null never matches a non-null.
            if (Intrinsics.areEqual(this.url, data.url) && Intrinsics.areEqual(this.mimeType, data.mimeType) && Intrinsics.areEqual(this.userAgent, data.userAgent) && Intrinsics.areEqual(this.contentDisposition, data.contentDisposition)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        String url = this.url;
        // Each field's hash (0 for null) is added and then multiplied by 31 before the next field,
        // and int overflow wraps. For example, all four fields null gives 0.
        int result = (url != null ? url.hashCode() : 0) * 31;
        String mimeType = this.mimeType;
        result = (result + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
        String userAgent = this.userAgent;
        result = (result + (userAgent != null ? userAgent.hashCode() : 0)) * 31;
        String contentDisposition = this.contentDisposition;
        return result + (contentDisposition != null ? contentDisposition.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Produces DownloadData(url=..., mimeType=..., userAgent=..., contentDisposition=...).
        // Null values among the first three print as "null" through StringBuilder.append.
        return StringUtil.appendToString(StringBuilderFactory.create("DownloadData(url=").append(url).append(", mimeType=").append(mimeType).append(", userAgent=")
                .append(userAgent).append(", contentDisposition="), contentDisposition, ")");
    }
}
