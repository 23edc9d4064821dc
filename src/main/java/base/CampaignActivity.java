/*
 * Campaign screens extend this activity. In onCreate it reads the "should_send_log" extra and asks
 * the SDK for its parts through runWithAnalytics. Subclasses then call sendViewEvent when the
 * campaign shows and sendResumeEvent when it comes back. They call sendCloseEvent when the user
 * closes it and endSession when it is gone. The displaying flag of the display manager is set by
 * the view and resume events and cleared in endSession, so no other campaign shows in between.
 * Each step skips any SDK part that was not set.
 */
package base;

import android.app.Activity;
import android.os.Bundle;

import agent.storage.CampaignDatabase;
import api.Analytics;
import app.links.ConfigListener;
import app.links.ExternalLinks;
import app.session.LogEntry;
import app.session.SessionManager;
import app.sync.CampaignDisplayManager;
import dorbevex.core.DorbeVexSdk;
import logging.Logger;

/**
 * Base of the activities that show a campaign. It takes the SDK's parts when the SDK is running
 * (initialized), logs the campaign's display and dismissal when the intent does not turn logging
 * off ("should_send_log"), and keeps the display manager from showing another campaign meanwhile.
 */
public abstract class CampaignActivity extends Activity implements ConfigListener {

    public static final Logger LOGGER = new Logger(CampaignActivity.class);

    /**
     * Request code the campaign activities are started with.
     */
    public static final int REQUEST_CODE = 0;

    public boolean initialized;

    /**
     * Whether the campaign was loaded by id (true) or handed over as a parcel.
     */
    public boolean savesById;

    public CampaignDatabase database;
    public CampaignDisplayManager syncManager;
    public SessionManager sessionManager;

    /**
     * Whether the campaign's actions are logged; also turns on the page's action logging.
     */
    public boolean loggingEnabled;
    public boolean closeButtonEnabled;

    /**
     * Logs the campaign's button events; the session manager.
     */
    public SessionManager eventLogger;

    /**
     * Hands campaign events to the SDK config's onEvent.
     */
    public Analytics.MessageHandler messageHandler;

    @Override
    public void onSdkReady(DorbeVexSdk sdk) {
        syncManager = sdk.syncManager;
        database = sdk.database;
        sessionManager = sdk.sessionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging is on unless the intent explicitly passes false.
        loggingEnabled = getIntent().getBooleanExtra("should_send_log", true);
        // The close button follows the same extra as logging.
        closeButtonEnabled = loggingEnabled;
        // runWithAnalytics hands the SDK to onSdkReady, which fills syncManager, database and
        // sessionManager; the result says whether the SDK was running.
        initialized = ExternalLinks.runWithAnalytics(this);
        final DorbeVexSdk sdk = ExternalLinks.getSdk();
        // Both checks must pass; otherwise eventLogger and messageHandler stay null.
        if (initialized && sdk != null) {
            eventLogger = sdk.sessionManager;
            messageHandler = new Analytics.MessageHandler() {
                @Override
                public void onEvent(Analytics.Event event) {
                    // Captures sdk at creation time, so events go to that SDK's config.
                    sdk.config.onEvent(event);
                }
            };
        }
    }

    /**
     * The campaign could not be shown: logged as a campaign error.
     */
    public void reportError(String campaignId, String message) {
        LOGGER.log(message, 4);
        // Without a session manager, the error only reaches the local log.
        if (sessionManager != null) {
            sessionManager.logCampaignError(campaignId, message);
        }
    }

    /**
     * The campaign is on screen: no other campaign is shown meanwhile, and it is remembered as the
     * session's displayed in-app until it is dismissed.
     */
    public void sendViewEvent(String campaignId) {
        if (syncManager != null) {
            // While this flag is true, the display manager holds back other campaigns.
            syncManager.displaying.set(true);
        }
        if (sessionManager != null) {
            if (loggingEnabled) {
                sessionManager.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppDisplayed", campaignId);
            }
            // Saved even when logging is off, so the session always knows which in-app is on
            // screen.
            sessionManager.saveInAppDisplayed(campaignId);
        }
    }

    /**
     * The activity came back: the campaign is the displayed in-app again.
     */
    public void sendResumeEvent(String campaignId) {
        if (syncManager != null) {
            syncManager.displaying.set(true);
        }
        // Unlike sendViewEvent, this logs nothing; it only restores the displaying flag and the
        // saved in-app.
        sessionManager.saveInAppDisplayed(campaignId);
    }

    /**
     * The campaign was closed.
     */
    public void sendCloseEvent(String campaignId) {
        // Dismissal is logged only when the intent allows logging.
        if (loggingEnabled) {
            sessionManager.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppDismissed", campaignId);
        }
    }

    /**
     * The campaign is gone: the display manager may show the next queued campaign.
     */
    public void endSession() {
        if (syncManager != null) {
            // The flag is cleared before displayNext, so the next queued campaign is not held back
            // by this one.
            syncManager.displaying.set(false);
            syncManager.displayNext();
        }
    }
}
