/*
 * Produces a plain-text setup report: buildReport runs a fixed list of checks, and line appends
 * each as "point : OK" or "point : MISSING". Each helper answers one check without throwing,
 * turning lookup failures into MISSING.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import dorbevex.core.DeviceState;
import logging.Logger;
import sdk.Analytics;

/**
 * Checks how the app set the SDK up and reports each point on its own line.
 */
public final class SetupChecker {

    public static final Logger logger = new Logger(SetupChecker.class);

    private SetupChecker() {
    }

    /**
     * Same as buildReport.
     */
    public static String check(Context context, Analytics.Config config) {
        return buildReport(context, config);
    }

    /**
     * The API key, the permissions the SDK needs, its receiver in the manifest, Play services,
     * Firebase and the notification icon.
     */
    public static String buildReport(Context context, Analytics.Config config) {
        StringBuilder report = new StringBuilder();
        // A key that is empty or made only of spaces counts as missing.
        line(report, "API key", config.apiKey != null && config.apiKey.trim().length() > 0);
        line(report, "Permission INTERNET", granted(context, "android.permission.INTERNET"));
        line(report, "Permission ACCESS_NETWORK_STATE", granted(context, "android.permission.ACCESS_NETWORK_STATE"));
        // An optional permission still prints MISSING when absent; only the label marks it as
        // optional.
        line(report, "Permission ACCESS_FINE_LOCATION (optional)", granted(context, "android.permission.ACCESS_FINE_LOCATION"));
        line(report, "Receiver " + FaSdkReceiver.class.getName(), hasReceiver(context));
        line(report, "Google Play services", services(false));
        line(report, "Firebase messaging", services(true));
        line(report, "Notification icon ic_fa_notification",
                context.getResources().getIdentifier("ic_fa_notification", "drawable", context.getPackageName()) != 0);
        return report.toString();
    }

    /**
     * Whether Play services (or Firebase messaging) can be used; false as well when the app's
     * manifest lacks what Play services need to answer.
     */
    private static boolean services(boolean firebase) {
        try {
            // Without a context in DeviceState the check answers false without calling Play
            // services; a RuntimeException from the check is logged at level 4 and also gives
            // false.
            return DeviceState.INSTANCE.context != null
                    && (firebase ? DeviceState.isFcmAvailable() : DeviceState.isPlayServicesAvailable());
        } catch (RuntimeException e) {
            logger.log("Play services check failed: " + e.getMessage(), 4);
            return false;
        }
    }

    private static void line(StringBuilder report, String point, boolean ok) {
        // The separator goes only between lines, so the report has no trailing newline, e.g. "API
        // key : OK\nPermission INTERNET : MISSING".
        if (report.length() > 0) {
            report.append('\n');
        }
        report.append(point).append(" : ").append(ok ? "OK" : "MISSING");
    }

    private static boolean granted(Context context, String permission) {
        // checkCallingOrSelfPermission reports the app's own permissions when it is not serving
        // another process's call.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasReceiver(Context context) {
        try {
            // Throws NameNotFoundException when the receiver is not declared in the manifest,
            // which gives false.
            context.getPackageManager().getReceiverInfo(new ComponentName(context, FaSdkReceiver.class), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
