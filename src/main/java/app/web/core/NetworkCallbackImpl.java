/*
 * Network callback used on API 28 and above. Availability maps to CONNECTED and loss maps to
 * NO_CONNECTION, and both are pushed to the owning tracker.
 */
package app.web.core;

import android.net.ConnectivityManager;
import android.net.Network;

import app.web.core.NetworkMonitor.NetworkState;
import app.web.core.NetworkMonitorImpl.NetworkStateTracker;

public final class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker owner;

    @Override
    public void onAvailable(Network network) {
        this.owner.dispatchState(NetworkState.CONNECTED);
    }

    @Override
    public void onLost(Network network) {
        this.owner.dispatchState(NetworkState.NO_CONNECTION);
    }

    public NetworkCallbackImpl(NetworkStateTracker owner) {
        this.owner = owner;
    }
}
