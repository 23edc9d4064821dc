/*
 * Pushes a badge count as one insert into a launcher content provider, naming the app by both the
 * package and the activity class of the given component.
 */
package badge;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

import me.leolin.shortcutbadger.Badger;

/**
 * Sets a badge by inserting into a launcher content provider, for the package from getSupportLaunchers
 * only.
 */
public class EverythingBadgeUpdater implements Badger {

    @Override
    public void executeBadge(Context context, ComponentName launcherName, int count) {
        // Each call issues one insert, and the three columns travel together so the provider can
        // tell which activity the count belongs to.
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", launcherName.getPackageName());
        contentValues.put("activity_name", launcherName.getClassName());
        contentValues.put("count", count);
        context.getContentResolver().insert(Uri.parse("content://me.everything.badger/apps"), contentValues);
    }

    @Override
    public List<String> getSupportLaunchers() {
        return Arrays.asList("me.everything.launcher");
    }
}
