/*
 * Tracks connectivity and broadcasts NetworkState changes to listeners. Building the monitor
 * creates a NetworkStateTracker, and the tracker's constructor registers for system updates
 * straight away. On API 28 and above it uses a default-network callback, and below that a
 * CONNECTIVITY_ACTION broadcast receiver. Both sources, plus reportNoConnection, go through
 * dispatchState. Listeners get only changes made after they are added, and no current state is
 * replayed.
 */
package app.web.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.links.ExternalLinks;
import logging.LogRouter;

import java.util.ArrayList;
import java.util.List;

public final class NetworkMonitorImpl implements NetworkMonitor {

    public final NetworkStateTracker tracker;

    public NetworkMonitorImpl(Context context) {
        this.tracker = new NetworkStateTracker(context);
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        tracker.listeners.add(listener);
    }

    @Override
    public void reportNoConnection() {
        tracker.dispatchState(NetworkState.NO_CONNECTION);
    }

    public static final class NetworkStateTracker {

        public final Context context;

        /**
         * The lazy holders create the filter, receiver and callback only when getValue is called,
         * so only the pair for the running API level is ever built.
         */
        public final kotlin.Lazy intentFilter = kotlin.LazyKt.lazy(() -> new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        public final kotlin.Lazy receiver = kotlin.LazyKt.lazy(() -> new ConnectivityReceiver(this));

        public final kotlin.Lazy networkCallback = kotlin.LazyKt.lazy(() -> new NetworkCallbackImpl(this));

        public final List<NetworkStateListener> listeners = new ArrayList<>();

        public NetworkStateTracker(Context context) {
            this.context = context;

            // The default-network callback follows whichever network the system treats as default.
            // The handler on the main looper makes its onAvailable and onLost calls run on the
            // main thread.
            if (Build.VERSION.SDK_INT >= 28) {
                ConnectivityManager c = ContextCompat.getSystemService(context, ConnectivityManager.class);

                if (c != null) {
                    Object value = this.networkCallback.getValue();
                    Handler handler = new Handler(Looper.getMainLooper());
                    c.registerDefaultNetworkCallback((ConnectivityManager.NetworkCallback) value, handler);
                }
            } else {
                Object value = this.receiver.getValue();
                Object filterValue = this.intentFilter.getValue();
                context.registerReceiver((BroadcastReceiver) value, (IntentFilter) filterValue);
            }
        }

        /**
         * Shared entry point for both system sources and reportNoConnection. It logs the state and
         * then gives it to each listener through forEachModificationSafe.
         */
        public final void dispatchState(final NetworkState state) {
            LogRouter.info("Sharing a new network state " + state);

            ExternalLinks.forEachModificationSafe(this.listeners, (it) -> {
                it.onNetworkStateChanged(state);
                return kotlin.Unit.INSTANCE;
            });
        }

    }

}
