/*
 * Defines the network states and the listener interface used to report them. reportNoConnection
 * lets callers push NO_CONNECTION themselves.
 */
package app.web.core;

public interface NetworkMonitor {

    void addListener(NetworkStateListener listener);

    void reportNoConnection();

    enum NetworkState {
        /**
         * Not dispatched by any of the monitors shown here.
         */
        UNKNOWN,

        NO_CONNECTION,

        CONNECTED
    }

    interface NetworkStateListener {
        void onNetworkStateChanged(NetworkState state);
    }

}
