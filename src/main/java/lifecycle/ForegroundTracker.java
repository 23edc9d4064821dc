/*
 * Turns foreground changes into session bookkeeping. Entering the foreground clears the stored
 * background markers, cancels the end-session alarm, refreshes the session and signals pending
 * actions. Leaving the foreground records when and in which session the app went away, then
 * schedules the end-session alarm. A geofence refresh follows every state change.
 */
package lifecycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import util.NotificationPermissions;
import core.CoreController;
import dorbevex.core.DeviceState;
import app.session.LogEntry;
import app.session.Session;
import app.session.SessionManager;
import app.sync.PendingActionManager;

public abstract class ForegroundTracker {
    /**
     * Last value passed to setForeground; repeated calls with the same value do nothing.
     */
    public boolean foreground;
    public final ForegroundHost host;

    public ForegroundTracker(ForegroundHost host) {
        this.host = host;
    }

    /**
     * Host that is notified when the foreground state changes.
     */
    public interface ForegroundHost {
    }

    public void setForeground(boolean value) {
        if (foreground != value) {
            foreground = value;
            // The host given to the constructor must be a CoreController.ServiceHolder, or this
            // cast throws ClassCastException.
            CoreController.ServiceHolder holder = (CoreController.ServiceHolder) host;
            SessionManager sessionManager = holder.owner.sessionManager;
            LogEntry.LogType logType = LogEntry.LogType.AUTOMATIC;
            // The session manager keeps its own flag, so session work is skipped when it already
            // matches, while the geofence refresh below still runs.
            if (sessionManager.inForeground != value) {
                sessionManager.inForeground = value;
                if (value) {
                    DeviceState state = DeviceState.INSTANCE;
                    Context context = state.context;
                    // Refresh the notification permission attribute on entering the foreground
                    if (context != null) {
                        DeviceState.setAttribute("notificationAuthorization",
                                NotificationPermissions.areEnabled(context) ? "true" : "false");
                    }
                    // The markers are cleared before saveState so the persisted state no longer
                    // describes a backgrounded session.
                    sessionManager.backgroundSessionId = null;
                    sessionManager.backgroundTimeMillis = null;
                    sessionManager.saveState();
                    // Back within the timeout: the end-session alarm set on leaving must not fire.
                    sessionManager.cancelEndSessionAlarm();
                    sessionManager.refreshSession();
                    PendingActionManager pendingActionManager = sessionManager.sessionCallback;
                    // Message code 2 is posted to the pending-action handler and processed later
                    // on that handler's thread.
                    Message message = Message.obtain(pendingActionManager.handler, 2);
                    pendingActionManager.handler.sendMessage(message);
                    // The launch count rises only if no session exists after refreshSession.
                    if (sessionManager.currentSession == null) {
                        int launchCount = state.preferences.getInt("app_launch_count", 0) + 1;
                        SharedPreferences.Editor editor = state.preferences.edit();
                        editor.putInt("app_launch_count", launchCount);
                        editor.apply();
                    }
                    sessionManager.logEvent(logType, "FALogNameEnterForeground");
                } else {
                    sessionManager.logEvent(logType, "FALogNameEnterBackground");
                    sessionManager.backgroundTimeMillis = System.currentTimeMillis();
                    Session session = sessionManager.currentSession;
                    // A null session stores a null id rather than failing.
                    sessionManager.backgroundSessionId = session != null ? Long.valueOf(session.sessionLocalId) : null;
                    sessionManager.saveState();
                    // The alarm fires after sessionTimeout unless a return to the foreground
                    // cancels it.
                    sessionManager.scheduleEndSessionAlarm(sessionManager.sessionTimeout);
                }
            }
            holder.owner.geofenceManager.refresh();
        }
    }
}
