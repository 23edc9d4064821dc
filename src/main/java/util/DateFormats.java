/*
 * Gathers unrelated static helpers: date text read and written with one ISO pattern, the active
 * network's kind from ConnectivityManager, and JavaScript escaping handed to
 * UsernameFillInjection. parseDate accepts what format writes, and isConnected is defined through
 * getNetworkType.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.injection.UsernameFillInjection;

/**
 * Date texts, connectivity state and JavaScript string escaping for the SDK.
 */
public final class DateFormats {

    /**
     * ISO date with a numeric offset, 24 characters, e.g. 2020-01-31T13:45:00+0100.
     */
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private DateFormats() {
    }

    /**
     * The date in the default time zone as ISO text with a numeric offset; null for null.
     */
    public static String format(Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter per call keeps the non-thread-safe SimpleDateFormat unshared; Locale.US
        // keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat(ISO_PATTERN, Locale.US).format(date);
    }

    /**
     * Same as format; used for crash report times.
     */
    public static String formatDate(Date date) {
        return format(date);
    }

    /**
     * Parses ISO text with a numeric offset as format writes it; a "Z" suffix or an offset with a
     * colon (+01:00) is read as well.
     */
    public static Date parseDate(String text) throws ParseException {
        // Rewrites the other offset forms into the pattern's Z form: "2020-01-31T12:45:00Z" ends
        // in "+0000" and "...+01:00" ends in "+0100". Text that still does not fit throws
        // ParseException, and null text throws NullPointerException.
        String normalized = text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        return new SimpleDateFormat(ISO_PATTERN, Locale.US).parse(normalized);
    }

    /**
     * True when the device has an active network.
     */
    public static boolean isConnected(Context context) {
        // Any network kind, including "Other", counts as connected.
        return !"none".equals(getNetworkType(context));
    }

    /**
     * The active network: "Wifi", "Mobile" (cellular), "Other" for any other kind, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device is reported as offline.
        if (manager == null) {
            return "none";
        }
        // getActiveNetwork exists only from API 23; older releases read the NetworkInfo.
        if (Build.VERSION.SDK_INT >= 23) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = network != null ? manager.getNetworkCapabilities(network) : null;
            if (capabilities == null) {
                return "none";
            }
            // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports
            // "Wifi".
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "Wifi";
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "Mobile" : "Other";
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // On older releases an active network that is not yet connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "Mobile" : "Other";
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    public static String escapeJs(String value) {
        return UsernameFillInjection.escapeForJs(value);
    }
}
