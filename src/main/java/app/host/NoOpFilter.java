/*
 * Implements UrlPermissionCheck with a check that returns false whatever arguments it receives.
 */
package app.host;

import web.view.UrlPermissionCheck;

public final class NoOpFilter implements UrlPermissionCheck {
    @Override
    public boolean check(String url1, String url2, String policy5, String startTime, long endTime) {
        return false;
    }
}
