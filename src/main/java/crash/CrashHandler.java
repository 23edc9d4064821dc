package crash;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.session.LogEntry;
import app.session.LogPayload;
import app.session.Session;
import app.session.SessionManager;
import app.links.SdkConfig;
import dorbevex.core.DeviceState;
import logging.Logger;
import util.SetupChecker;
import util.DateFormats;

import com.dorbevex.android.internal.listener.FaSdkReceiver;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Catches application fatal errors / crashes and logs the crash report along with the system report. Crashes that
 * do not come from the SDK's own code are then passed on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final Logger LOG = new Logger(CrashHandler.class);

    /**
     * Exception handler that was the default one when this handler was created.
     */
    public final Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * The reporter used to send information to the server.
     */
    public final SessionManager reporter;
    /**
     * Context is used to access system information.
     */
    public final Context context;
    /**
     * Application settings, used to know if the session is ended and an upload scheduled after a crash.
     */
    public final SdkConfig settings;
    /**
     * Heap dump manager used to create and upload dump on crashes.
     */
    public final HeapDumpManager heapDumpManager;

    /**
     * Creates the handler, initializes the attributes.
     *
     * @param context   A context allowing to retrieve system information
     * @param reporter  The reporter to send data to the server
     * @param settings  The settings used to know if an upload is scheduled after a crash
     * @param heapDumpManager The heap dump manager to manage
     */
    public CrashHandler(Context context, SessionManager reporter, SdkConfig settings, HeapDumpManager heapDumpManager) {
        this.context = context;
        this.reporter = reporter;
        // Captures whichever handler is the default at construction time; crashes not raised from
        // SDK code are forwarded to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.settings = settings;
        this.heapDumpManager = heapDumpManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        LOG.error("New crash detected", exception);
        // A crash whose message holds the test marker sets a flag in the shared preferences. It is
        // still reported and forwarded like any other crash. Nothing is stored when the
        // preferences are null.
        if (exception.getMessage() != null && exception.getMessage().contains("com.followanalytics.crash_test")) {
            Logger setupLogger = SetupChecker.logger;
            SharedPreferences preferences = DeviceState.INSTANCE.preferences;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("com.followanalytics.key_crash_test", true);
                editor.apply();
            }
        }
        // Reported before the heap dump, so the crash log exists even if dumping throws or takes
        // long.
        reportCrash(exception);
        // Set when any frame in the trace, not only the top one, belongs to an SDK package. Such
        // crashes are not forwarded to the previous handler.
        boolean saveOriginalMethode = false;
        if (exception.getStackTrace() != null) {
            for (StackTraceElement element : exception.getStackTrace()) {
                if (element.getClassName() != null) {
                    if (element.getClassName().startsWith("com.dorbevex.android") || element.getClassName().startsWith("com.followanalytics")) {
                        saveOriginalMethode = true;
                        break;
                    }
                }
            }
        }
        // Dumps only for OutOfMemoryError, and dumpHeap returns early unless dumps are authorized.
        // A dump failure is reported as a separate crash log.
        if (exception instanceof OutOfMemoryError) {
            try {
                heapDumpManager.dumpHeap();
            } catch (UnsupportedOperationException | IOException | SecurityException e) {
                LOG.error("Unable to create heap dump", e);
                reportCrash(e);
            }
        }
        // Crashes raised from the SDK's own code are not passed to the previous handler
        if (!saveOriginalMethode && defaultHandler != null) {
            // Runs last because the previous handler may end the process.
            defaultHandler.uncaughtException(thread, exception);
        }
    }

    /**
     * Build the crash object, send it to the proper place, and schedule an upload if enabled.
     *
     * @param exception The caught exception which caused the crash.
     */
    public final void reportCrash(Throwable exception) {
        // Only JSONException is caught here; any other exception propagates to uncaughtException.
        try {
            JSONObject crashReport = buildCrashReport(exception);
            Session session = reporter.getCurrentSession();
            Date logDate = new Date();
            String userId = reporter.getSessionId();
            reporter.sendLog(new LogEntry(null, session.sessionLocalId, LogEntry.LogType.SYSTEM, logDate,
                    "FALogNameCrash", new LogPayload(crashReport), userId, null, null));
            // With uploadOnCrash off, the crash is only logged: the session stays open and no
            // upload is scheduled.
            if (!settings.uploadOnCrash) {
                return;
            }
            reporter.endSession();

            // Send the upload action to the SDK receiver five minutes from now.
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, FaSdkReceiver.class);
            intent.setAction("com.dorbevex.android.send");
            // Request code 0 with FLAG_CANCEL_CURRENT replaces the pending intent from an earlier
            // crash, so only the latest alarm can fire.
            PendingIntent pending =
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            long date = System.currentTimeMillis();
            date += 300000L;
            // Without an AlarmManager no upload is scheduled, but the session has already been
            // ended.
            if (manager != null) {
                manager.set(AlarmManager.RTC_WAKEUP, date, pending);
            }
        } catch (JSONException e) {
            LOG.error("Cannot parse crash information", e);
        }
    }

    /**
     * Creates the proper crash structure in json format.
     *
     * @param exception The caught exception that caused the crash.
     * @return The crash object ready to be send to the server.
     * @throws JSONException Should never happen
     */
    public final JSONObject buildCrashReport(Throwable exception) throws JSONException {
        // The report has three sections: "report" header, "crash" details and "system" state.
        JSONObject object = new JSONObject();
        JSONObject header = new JSONObject();
        header.put("type", "standard");
        header.put("process_name", getProcessName());
        header.put("timestamp", DateFormats.formatDate(new Date()));
        object.put("report", header);
        JSONObject crash = new JSONObject();
        // A null message yields "null - " followed by the stack trace.
        crash.put("diagnosis", exception.getMessage() + " - " + Log.getStackTraceString(exception));
        JSONObject error = new JSONObject();
        error.put("type", exception.getClass().getName());
        crash.put("error", error);
        object.put("crash", crash);
        JSONObject system = new JSONObject();
        system.put("jailbroken", DeviceState.isRooted());
        system.put("process_name", getProcessName());
        Runtime runtime = Runtime.getRuntime();
        JSONObject memory = new JSONObject();
        memory.put("free", runtime.freeMemory());
        // "usable" holds the heap currently allocated and "size" the maximum heap. "free" is the
        // unused part of the allocated heap.
        memory.put("usable", runtime.totalMemory());
        memory.put("size", runtime.maxMemory());
        system.put("memory", memory);
        system.put("system_name", "Android");
        system.put("process_id", android.os.Process.myPid());
        system.put("machine", Build.DEVICE);
        system.put("os_version", Build.VERSION.RELEASE);
        system.put("model", Build.MODEL);
        // The first supported ABI is the device's preferred one.
        system.put("cpu_arch", Build.SUPPORTED_ABIS[0]);
        system.put("kernel_version", Build.DISPLAY);
        // Wall-clock time minus time since boot. For example, 1,000,000,000 ms now with 3,600,000
        // ms elapsed gives 996,400,000, one hour earlier.
        long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        system.put("boot_time", DateFormats.formatDate(new Date(time)));
        object.put("system", system);
        return object;
    }

    /**
     * Gets the name of the process running.
     *
     * @return the process name.
     */
    public final String getProcessName() {
        // Returns "" when the activity service is unavailable or no running process has this pid.
        int id = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null)
            return "";
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            if (processInfo.pid == id) return processInfo.processName;
        }
        return "";
    }

}
