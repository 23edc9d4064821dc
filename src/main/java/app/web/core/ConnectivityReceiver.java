/*
 * Broadcast receiver for devices below API 28 that turns each connectivity broadcast into a
 * NetworkState for its NetworkStateTracker. It reads the active network from the tracker's own
 * context rather than the broadcast's context. A network that is connected or connecting maps to
 * CONNECTED. A missing ConnectivityManager, no active network, or a disconnected one all map to
 * NO_CONNECTION, so UNKNOWN is never sent from here.
 */
package app.web.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import app.web.core.NetworkMonitor.NetworkState;
import app.web.core.NetworkMonitorImpl.NetworkStateTracker;

public final class ConnectivityReceiver extends BroadcastReceiver {

    public final NetworkStateTracker owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connManager = ContextCompat.getSystemService(owner.context, ConnectivityManager.class);

        NetworkInfo networkInfo = connManager != null ? connManager.getActiveNetworkInfo() : null;

        // Stays null when there is no manager or no active network, and Boolean.TRUE.equals below
        // treats that null as not connected.
        Boolean networkConnected = networkInfo != null ? networkInfo.isConnectedOrConnecting() : null;

        NetworkState state ;

        if (Boolean.TRUE.equals(networkConnected)) {
            state = NetworkState.CONNECTED;
        } else {
            // not connected, or no active network at all
            state = NetworkState.NO_CONNECTION;
        }

        owner.dispatchState(state);
    }

    public ConnectivityReceiver(NetworkStateTracker owner) {
        this.owner = owner;
    }
}
