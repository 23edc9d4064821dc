package base;

import agent.storage.CampaignDatabase;
import app.session.SessionManager;
import dorbevex.core.DorbeVexSdk;

/**
 * {@link CampaignActivity} under the names the URL campaign activity uses.
 */
public abstract class BaseActivity extends CampaignActivity {

    /**
     * Whether the campaign was loaded by id (true) or handed over as a parcel.
     */
    public boolean useCampaignId;

    /**
     * The same objects as database and pushManager.
     */
    public CampaignDatabase campaignLoader;
    public SessionManager tracker;

    /**
     * Same as loggingEnabled.
     */
    public boolean jsBridge;

    @Override
    public void onSdkReady(DorbeVexSdk sdk) {
        super.onSdkReady(sdk);
        campaignLoader = database;
        tracker = pushManager;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsBridge = loggingEnabled;
    }

    public void logError(String campaignId, String message) {
        reportError(campaignId, message);
    }

    public void trackOpened(String campaignId) {
        sendViewEvent(campaignId);
    }

    public void trackResumed(String campaignId) {
        sendResumeEvent(campaignId);
    }

    public void trackClosed(String campaignId) {
        sendCloseEvent(campaignId);
    }

    public void releaseCampaign() {
        endSession();
    }
}
