/*
 * Checks that a delivered push is posted as a notification and that its badge number reaches the
 * launcher. The test makes the package manager report a chosen home activity and registers
 * LauncherBadges as a content provider, so the badge library sends its count there. Before each
 * test the library's cached badger is cleared so it chooses again from this test's launcher; after
 * each test the global context and device flag are reset. Two pushes go through the messaging
 * service: the first raises the count and the second lowers it.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.hudsonsbay.android.R;
import com.mivario.hudsonbay.BuildFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import context.GlobalContext;
import me.leolin.shortcutbadger.ShortcutBadger;
import dorbevex.core.DeviceState;

@RunWith(RobolectricTestRunner.class)
public class PushBadgeTest {

    /**
     * The badge provider of a launcher that takes counts through a provider call.
     */
    public static class LauncherBadges extends ContentProvider {
        /**
         * Starts at -1 so the test can tell a count that was never set from a count of zero.
         */
        int count = -1;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("setAppBadgeCount".equals(method)) {
                // Only setAppBadgeCount calls are recorded; other calls are ignored, and every
                // call returns null.
                count = extras.getInt("app_badge_count");
            }
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The badge library picks the launcher's badger once per process: forget one that an earlier
     * test's push picked.
     */
    @Before
    public void forgetLauncher() throws ReflectiveOperationException {
        // The field is static, so set(null, null) clears it for the whole process.
        Field badger = ShortcutBadger.class.getDeclaredField("sShortcutBadger");
        badger.setAccessible(true);
        badger.set(null, null);
    }

    @After
    public void stopApp() {
        GlobalContext.context = null;
        DeviceState.INSTANCE.configured = false;
    }

    private static void deliver(String payload) {
        Bundle data = new Bundle();
        data.putString("message", payload);
        Robolectric.setupService(BuildFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void pushIsShownAndItsBadgeCountReachesTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.zui.launcher";
        home.activityInfo.name = "com.zui.launcher.Launcher";
        // Makes the home intent resolve to this launcher's activity, which decides the badger the
        // library picks.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Registered under the authority that the picked badger calls, so its count field shows
        // what was sent.
        LauncherBadges launcher = Robolectric.setupContentProvider(LauncherBadges.class, "com.android.badge");

        deliver("{\"id\":\"campaign-1\",\"title\":\"Today only\",\"text\":\"Sale\",\"badge\":2}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Today only", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_fa_notification, shown.getSmallIcon().getResId());
        // The badge delta of 2, added to a count of zero, shows in both the notification number
        // and the launcher.
        assertEquals(2, shown.number);
        assertEquals(2, launcher.count);

        // A negative delta lowers the count, never below zero.
        deliver("{\"id\":\"campaign-2\",\"title\":\"Tomorrow\",\"text\":\"More\",\"badge\":-5}");
        // The second push is posted beside the first instead of replacing it.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // 2 plus -5 would give -3; the count is held at 0.
        assertEquals(0, launcher.count);
    }
}
