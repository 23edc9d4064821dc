/*
 * A one-method callback that is handed the SDK instance once the SDK is running.
 */
package app.links;

import dorbevex.core.DorbeVexSdk;

/**
 * Receives the running SDK from {@link ExternalLinks#runWithAnalytics(ConfigListener)}.
 */
public interface ConfigListener {

    void onSdkReady(DorbeVexSdk sdk);
}
