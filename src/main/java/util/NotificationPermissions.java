/*
 * Reads the per-app notification setting through NotificationManagerCompat on every call, with
 * nothing cached, so a change in system settings shows on the next call.
 */
package util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the user lets this app post notifications.
 */
public final class NotificationPermissions {

    private NotificationPermissions() {
    }

    public static boolean areEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
