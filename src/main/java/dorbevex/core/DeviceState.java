/*
 * Keeps process-wide SDK state (app context, preferences, app key, feature config) in a single
 * enum instance, with static helpers that read device facts (screen metrics, locale, idiom, root
 * files), identifiers and push or opt-out flags. SdkCore's constructor fills context, preferences,
 * appKey and config, and most helpers dereference those fields, so they only work after that.
 * Country code, idiom and package info are looked up once and cached on the instance. Huawei
 * services are reached by reflection and come back null when they cannot be loaded, which the
 * availability checks rely on.
 */
package dorbevex.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.GeofenceService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import app.links.FeatureConfig;
import app.links.SdkConfig;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.common.GoogleApiAvailability;
import logging.Logger;
import util.NotificationPermissions;

/**
 * A one-constant enum gives a single holder per process; its fields are public and written
 * directly by SdkCore.
 */
public enum DeviceState {
    INSTANCE;

    public final static Logger logger = new Logger(DeviceState.class);

    public final static String deviceModel = Build.DEVICE;
    public final static String osVersion = Build.VERSION.RELEASE;
    /**
     * Volatile so a write on one thread is seen by others; SdkCore resets it to false on every
     * construction.
     */
    public static volatile boolean debugEnabled;

    /**
     * Context and preferences stay null until SdkCore sets them; getDeviceId, storeData,
     * isOptedOut, getPushToken, isRegisteredForPush and setAttribute check preferences for null
     * first, while the other helpers dereference context or preferences directly.
     */
    public Context context;
    public SharedPreferences preferences;
    public PackageInfo packageInfo = null;
    public String appKey;
    /**
     * Becomes true on the first SdkCore construction, after which later constructions leave
     * context and preferences as they are.
     */
    public boolean configured = false;
    /**
     * Filled lazily by getCountryCode or set directly by SdkCore.updateCountryCode.
     */
    public String countryCode;
    public String idiom;
    public FeatureConfig config;

    DeviceState() {
    }

    /**
     * Converts density-independent pixels with the display metrics and truncates by the int cast,
     * e.g. 10 dp at density 2.0 gives 20 px; returns 0 when no window manager is available.
     */
    public static int dpToPx(double dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) return 0;
        wm.getDefaultDisplay().getMetrics(metrics);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, metrics);
    }

    public static String getPackageName() {
        return INSTANCE.context.getPackageName();
    }

    public static String getCountryCode() {
        if (INSTANCE.countryCode == null) {
            INSTANCE.countryCode = INSTANCE.preferences.getString("country_code", null);
        }
        return INSTANCE.countryCode;
    }

    /**
     * Low, medium and high densities map to "normal", xhigh to xxxhigh to "hdpi"; any density not
     * listed among the cases, and a missing window manager, falls through to "retina".
     */
    public static String getScreenDensityBucket() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) return "retina";
        wm.getDefaultDisplay().getMetrics(metrics);
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_HIGH:
                return "normal";
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "hdpi";
        }
        return "retina";
    }

    /**
     * Returns width and height in dp by dividing pixels by density and rounding, e.g. 1080x1920 at
     * density 3.0 gives {360, 640}; {0,0} without a window manager.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) INSTANCE.context.getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) return new int[] {0,0};
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[] {
                Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density)
        };
    }

    /**
     * Uses the stored id when present, otherwise the system ANDROID_ID, otherwise a random UUID,
     * and returns null when preferences were never set.
     */
    public static String getDeviceId() {
        SharedPreferences prefs = INSTANCE.preferences;
        if (prefs == null) return null;
        String deviceId = prefs.getString("com.followanalytics.android.device_id", null);

        if (deviceId == null && INSTANCE.context != null || deviceId.trim().length() == 0) {

                deviceId = Settings.Secure.getString(INSTANCE.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (deviceId == null) {
                    deviceId = UUID.randomUUID().toString();
                }

                // Persisting the fallback keeps the id stable, so a generated UUID is not replaced
                // by a new one on the next call.
                INSTANCE.storePreference("com.followanalytics.android.device_id", deviceId);

        }
        return deviceId;
    }

    /**
     * Static synchronized locks DeviceState.class, the same monitor SdkCore holds when it writes
     * appKey.
     */
    public static synchronized String getAppKey() {
        return INSTANCE.appKey;
    }

    /**
     * Physical width and height in inches come from pixels over dpi, e.g. 1080x1920 at 420 dpi is
     * about 2.57 by 4.57 inches, a diagonal near 5.2, so not a tablet; the 6-inch tablet test runs
     * before the watch check.
     */
    public static String getIdiom() {
        DeviceState state = INSTANCE;
        if (state.idiom != null) {
            return state.idiom;
        }
        String idiom;
        try {
            DisplayMetrics displayMetrics = state.context.getResources().getDisplayMetrics();
            float width = displayMetrics.widthPixels / displayMetrics.xdpi;
            float height = displayMetrics.heightPixels / displayMetrics.ydpi;
            // screen diagonal in inches
            if (Math.sqrt(Math.pow(width, 2.0) + Math.pow(height, 2.0)) >= 6.0) {
                idiom = "tablet";
            } else if (isWearable()) {
                idiom = "wearable";
            } else {
                idiom = "phone";
            }
        } catch (Exception e) {
            logger.error("An issue occured when determining idioms", e);
            idiom = "phone";
        }
        // The result, including the "phone" fallback after an exception, is cached so the metrics
        // are read only once.
        state.idiom = idiom;
        return state.idiom;
    }

    /**
     * From API 24 the first entry of the locale list is used, before that the single deprecated
     * locale field; the result is Locale.toString form such as "en_US".
     */
    @SuppressLint("NewApi")
    public static String getLocale() {
        Configuration config = INSTANCE.context.getResources().getConfiguration();
        Locale locale;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        return locale.toString();
    }

    public static String getCustomerId() {
        return INSTANCE.preferences.getString("customer_id", null);
    }

    /**
     * Synchronized on the instance; when the lookup fails packageInfo stays null, so the next call
     * tries again.
     */
    public final synchronized PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                DeviceState.logger.error("cannot load version name", e);
            }
            packageInfo = pi;
        }
        return packageInfo;
    }

    public static boolean isPlayServicesAvailable() {
        // Zero is the success result code of Play services availability.
        return (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(INSTANCE.context) == 0);
    }

    /**
     * Looking the class and method up by name turns an absent Huawei config library into a caught
     * exception, logged, with null returned instead of the "client/app_id" value.
     */
    public static String getHuaweiAppId() {
        String huaweiAppId = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.huawei.agconnect.config.AGConnectServicesConfig");
            final Method fromContext = c.getDeclaredMethod("fromContext", Context.class);
            Object o = fromContext.invoke(null, INSTANCE.context);
            huaweiAppId = ((AGConnectServicesConfig) o).getString("client/app_id");
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            logger.log("Huawei Mobile Services are not implemented: push messages will not work on HMS devices", 2);
        }

        return huaweiAppId;
    }

    /**
     * Same reflective pattern as getHuaweiAppId; a null result is what isFusedLocationAvailable
     * tests.
     */
    public static FusedLocationProviderClient getFusedLocationClient() {
        FusedLocationProviderClient fusedLocationProviderClient = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.huawei.hms.location.LocationServices");
            final Method fromContext = c.getDeclaredMethod("getFusedLocationProviderClient", Context.class);
            fusedLocationProviderClient = (FusedLocationProviderClient) fromContext.invoke(null, INSTANCE.context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            logger.log("HMS Location Kit is not implemented: location features may not work on HMS devices", 2);
        }

        return fusedLocationProviderClient;
    }

    /**
     * Same reflective pattern; returns null when the Huawei location classes or method cannot be
     * reached.
     */
    public static GeofenceService getGeofenceService() {
        GeofenceService geofenceService = null;
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("com.huawei.hms.location.LocationServices");
            final Method fromContext = c.getDeclaredMethod("getGeofenceService", Context.class);
            geofenceService = (GeofenceService) fromContext.invoke(null, INSTANCE.context);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            logger.log("HMS Location Kit is not implemented: geofencing feature will not work on HMS devices", 2);
        }

        return geofenceService;
    }

    /**
     * True when any listed su binary or superuser package file exists; any Throwable, such as a
     * denied file check, yields false.
     */
    public static boolean isRooted() {
        try {
            String[] paths = {
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/sbin/su",
                    "/system/su",
                    "/system/bin/.ext/.su",
                    "/system/usr/we-need-root/su-backup",
                    "/system/xbin/mu",
                    "/system/app/Superuser.apk"
            };
            boolean isrooted = false;

            for(String path : paths) {
                // Once one path is found, || short-circuits and the remaining exists calls are
                // skipped.
                isrooted = isrooted || (new File(path).exists());
            }
            return isrooted;
        } catch(Throwable e) {
            return false;
        }
    }

    /**
     * Reads the watch system feature; an exception, such as one from a context not yet set, is
     * logged and counts as not wearable.
     */
    public static boolean isWearable() {
        try {
            return INSTANCE.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        } catch (Exception e) {
            DeviceState.logger.info(e.toString());
        }
        return false;
    }

    /**
     * Both the feature config authorization flag and the system notification permission must be
     * on; config must already be set by SdkCore.
     */
    public static boolean isEnabled() {
        boolean enabled = INSTANCE.config.authorized;
        boolean granted = NotificationPermissions.areEnabled(INSTANCE.context);
        return enabled && granted;
    }

    /**
     * Keys are namespaced with a fixed prefix; does nothing before preferences exist.
     */
    public static void storeData(String key, String data) {
        SharedPreferences prefs = INSTANCE.preferences;
        if(prefs == null) return;
        prefs.edit()
                .putString("com.followanalytics.data." + key, data)
                .apply();
    }

    /**
     * A null value removes the key so later reads get their default; apply writes asynchronously,
     * and preferences is not checked here, so callers that may run early check it first, as
     * setAttribute does.
     */
    @SuppressLint("CommitPrefEdits")
    public final void storePreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        if(value == null) {
            editor.remove(key);
        }else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    /**
     * True when the Huawei fused location client can be reached.
     */
    public static boolean isFusedLocationAvailable() {
        // Each call repeats the reflective lookup and, when HMS is absent, logs again.
        return getFusedLocationClient() != null;
    }

    /**
     * True when Firebase messaging can deliver pushes: a Firebase app is set up and Play services
     * are available.
     */
    public static boolean isFcmAvailable() {
        // The Firebase app list is checked first, so Play services is only queried when a Firebase
        // app exists.
        return !FirebaseApp.getApps(INSTANCE.context).isEmpty() && isPlayServicesAvailable();
    }

    /**
     * True when the user opted out of analytics (see SdkConfig).
     */
    public static boolean isOptedOut() {
        SharedPreferences prefs = INSTANCE.preferences;
        // A missing opt-in key defaults to true, meaning opted in; without preferences the result
        // is false.
        return prefs != null && !prefs.getBoolean(SdkConfig.OPT_IN_KEY, true);
    }

    /**
     * The push token last received, kept by PushManager; null when there is none.
     */
    public static String getPushToken() {
        SharedPreferences prefs = INSTANCE.preferences;
        return prefs != null ? prefs.getString(PUSH_TOKEN_KEY, null) : null;
    }

    /**
     * True when a push token was registered with the backend and notifications are allowed.
     */
    public static boolean isRegisteredForPush() {
        SharedPreferences prefs = INSTANCE.preferences;
        // Short-circuiting skips isEnabled when preferences or the registered token are missing.
        return prefs != null && prefs.getString(REGISTERED_TOKEN_KEY, null) != null && isEnabled();
    }

    /**
     * Keeps a device attribute, such as "notificationAuthorization", in the preferences under
     * "com.dorbevex.attribute." + name.
     */
    public static void setAttribute(String name, String value) {
        if (INSTANCE.preferences != null) {
            INSTANCE.storePreference("com.dorbevex.attribute." + name, value);
        }
    }

    public static final String PUSH_TOKEN_KEY = "push_token";
    public static final String REGISTERED_TOKEN_KEY = "push_registered_token";
}
