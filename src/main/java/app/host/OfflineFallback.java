/*
 * Listens on the presenter's network monitor, and on each state change looks up the notice view by
 * id in the host's layout and toggles it. Only a CONNECTED report while the notice is visible
 * triggers reloads, so repeated CONNECTED reports reload nothing more. Any other state leaves the
 * notice as it is.
 */
package app.host;

import android.view.View;

import com.hudsonsbay.android.R;

import app.web.core.NetworkMonitor;
import webtab.WebTab;

/**
 * The screen's offline notice: shown when the network is reported lost, for instance by a page
 * that failed to load for want of a connection; when the network returns it goes and the sections
 * reload their pages.
 */
public final class OfflineFallback implements NetworkMonitor.NetworkStateListener {
    public final HostActivity host;

    public OfflineFallback(HostActivity host) {
        this.host = host;
    }

    @Override
    public void onNetworkStateChanged(NetworkMonitor.NetworkState state) {
        // Looked up on every change, so the layout must contain offline_fallback or the calls
        // below fail on null.
        View notice = host.findViewById(R.id.offline_fallback);
        if (state == NetworkMonitor.NetworkState.NO_CONNECTION) {
            notice.setVisibility(View.VISIBLE);
        } else if (state == NetworkMonitor.NetworkState.CONNECTED && notice.getVisibility() == View.VISIBLE) {
            notice.setVisibility(View.GONE);
            for (WebTab tab : host.getSections()) {
                tab.reloadOnly();
            }
        }
    }
}
