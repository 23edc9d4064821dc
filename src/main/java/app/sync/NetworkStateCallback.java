/*
 * Tracks connectivity through ConnectivityManager callbacks and tells the PendingActionManager
 * when pending work may run or must stop. connected starts from DateFormats.isConnected and is
 * then changed by onAvailable and onLost; listener stays null until onSdkReady supplies it.
 */
package app.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import app.links.ConfigListener;
import app.links.ExternalLinks;
import dorbevex.core.DorbeVexSdk;
import util.DateFormats;

public class NetworkStateCallback extends ConnectivityManager.NetworkCallback implements ConfigListener {
    public Context context;
    public PendingActionManager listener;
    public boolean connected;

    public NetworkStateCallback(Context context) {
        this.context = context;
        connected = DateFormats.isConnected(context);
        ExternalLinks.runWithAnalytics(this);
    }

    @Override
    public void onAvailable(Network network) {
        // Only a change from disconnected to connected triggers execution, so repeated onAvailable
        // calls for other networks do nothing more.
        if (!connected && listener != null) {
            listener.triggerExecutePending();
        }
        connected = true;
    }

    @Override
    public void onLost(Network network) {
        // Losing one network clears connected only when the device reports no connection at all.
        if (!DateFormats.isConnected(context)) {
            connected = false;
            if (listener != null) {
                listener.cancelPendingExecution();
            }
        }
    }

    @Override
    public void onSdkReady(DorbeVexSdk analytics) {
        this.listener = analytics.pendingActionManager;
    }
}
