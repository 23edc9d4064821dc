/*
 * An app-wide holder of one NetworkMonitor, fixed when it is constructed and read through its
 * public field.
 */
package app.web.core;


/**
 * Holds the network monitor for the whole app; the Application gets this single at start.
 */
public final class NetworkMonitorAdapter {
    public final NetworkMonitor networkMonitor;

    public NetworkMonitorAdapter(NetworkMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
    }
}
