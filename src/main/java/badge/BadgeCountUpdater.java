/*
 * Sets the app badge count through a launcher content provider by calling its "setAppBadgeCount"
 * method with the count in a Bundle, and reports one launcher package as supported.
 */
package badge;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import me.leolin.shortcutbadger.Badger;

public class BadgeCountUpdater implements Badger {

    public final Uri badgeUri = Uri.parse("content://com.android.badge/badge");

    /**
     * ContentResolver.call with an extras Bundle needs API 11, hence the TargetApi mark; the
     * method name and the extras key must match what the provider expects.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override public void executeBadge(Context context, ComponentName launcherName, int count) {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", count);
        context.getContentResolver().call(badgeUri, "setAppBadgeCount", null, extras);
    }

    @Override public List<String> getSupportLaunchers() {
        return Collections.singletonList("com.zui.launcher");
    }
}
