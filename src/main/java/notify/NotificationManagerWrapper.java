/*
 * Holds a NotificationManagerCompat built from the given context, plus static parts for
 * side-channel notifications. NotifyTask carries one notification's package name, id, tag and
 * content. SideChannelHandler binds a Handler to the main looper and posts each task it receives.
 * A sender wraps a NotifyTask in a Message with what 0 and sends it through that handler.
 */
package notify;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationManagerCompat;

/**
 * The parts of {@link NotificationManagerCompat} that the push handler reaches directly: the
 * manager itself and the queue for notifications sent through the side channel, whose handler
 * hands each queued notification on to NotificationManagerCompat, which delivers it to the side
 * channel listeners.
 */
public class NotificationManagerWrapper {

    public static final Object LOCK = new Object();

    /**
     * Created on first use, under LOCK.
     */
    public static SideChannelHandler sideChannelHandler;

    public final NotificationManagerCompat manager;

    public NotificationManagerWrapper(Context context) {
        this.manager = NotificationManagerCompat.from(context);
    }

    /**
     * A notification waiting for the side channel.
     */
    public static class NotifyTask {
        public final String packageName;
        public final int id;
        public final String tag;
        public final Notification notification;

        public NotifyTask(String packageName, int id, String tag, Notification notification) {
            this.packageName = packageName;
            this.id = id;
            this.tag = tag;
            this.notification = notification;
        }
    }

    /**
     * Delivers message 0, whose obj is a NotifyTask, on the main thread.
     */
    public static class SideChannelHandler implements Handler.Callback {
        public final Context context;
        public final Handler handler;

        public SideChannelHandler(Context context) {
            this.context = context;
            this.handler = new Handler(Looper.getMainLooper(), this);
        }

        @Override
        public boolean handleMessage(Message message) {
            // Any other what is left unhandled. Returning false lets the Handler's own
            // handleMessage run for it.
            if (message.what != 0) {
                return false;
            }
            NotifyTask task = (NotifyTask) message.obj;
            // A compat manager is made from the stored context on each message. The tag and id
            // together name the notification, so a later notify with the same pair replaces it.
            NotificationManagerCompat.from(context).notify(task.tag, task.id, task.notification);
            return true;
        }
    }
}
