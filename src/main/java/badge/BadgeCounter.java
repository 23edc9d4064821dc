/*
 * Keeps the launcher badge count in a private preferences file. The constructor loads the last
 * saved count, or 0 when none was saved. Store saves a new count only while notifications are
 * enabled for the app, and pushes the count to the launcher icon only after the save succeeded.
 */
package badge;

import android.content.Context;
import android.content.SharedPreferences;

import me.leolin.shortcutbadger.ShortcutBadger;

import util.NotificationPermissions;

/**
 * The app icon's badge count, raised by push messages and kept in the preferences.
 */
public class BadgeCounter {

    public static final String PREFERENCES = "dorbevex_badge";

    public final String key = "badge_count";
    public final Store preferences;
    public int count;

    public BadgeCounter(Context context) {
        this.preferences = new Store(context);
        // Reads through the Store's preferences, so count starts from the last saved value.
        this.count = preferences.preferences.getInt(key, 0);
    }

    /**
     * Saves counts while the user lets the app post notifications, and shows each saved count on
     * the launcher icon where the launcher takes badges.
     */
    public static class Store {
        public final Context context;
        public final SharedPreferences preferences;

        public Store(Context context) {
            this.context = context;
            this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }

        /**
         * True when the count was saved.
         */
        public boolean saveIfAllowed(String key, int count) {
            // The check short-circuits: with notifications off, nothing is saved or shown. commit
            // writes synchronously and reports success, so the badge never shows a count that
            // failed to save.
            if (NotificationPermissions.areEnabled(context) && preferences.edit().putInt(key, count).commit()) {
                ShortcutBadger.applyCount(context, count);
                return true;
            }
            return false;
        }
    }
}
