/*
 * Predicate over a URL together with user agent, content disposition, MIME type and length.
 */
package web.view;

public interface UrlPermissionCheck {
   boolean check(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
