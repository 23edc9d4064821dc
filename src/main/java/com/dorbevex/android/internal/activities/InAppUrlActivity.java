/*
 * Hosts a single URL campaign in a full-screen web view. onCreate finds the campaign in saved
 * state or in the launching intent, either as an identifier looked up in the base class's database
 * or as a parcelled object. It then builds the CampaignView and, on first creation only, sends the
 * view event and loads the URL. onSaveInstanceState and onRestoreInstanceState carry the campaign
 * key and the web view history across recreation. Back press, close, save and resume set the
 * closing and stateSaved flags, and onDestroy reads them to decide whether a close event is sent
 * and the session ended.
 */
package com.dorbevex.android.internal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import base.CampaignActivity;

import app.bridge.CampaignHost;

import app.campaign.Campaign;
import app.campaign.InAppUrlCampaign;

import app.inapp.CampaignView;

import util.ActivityUtils;

/**
 * Full-screen host for an in-app URL campaign. The campaign arrives either as an identifier loaded
 * through the campaign database or as a parcelled campaign object.
 */
public class InAppUrlActivity extends CampaignActivity implements CampaignHost {

    public static final int UNSET = 0;
    public InAppUrlCampaign campaign;
    public String campaignId = null;
    public CampaignView webContainer;
    /**
     * Set after state is saved; while true, onDestroy treats the teardown as a recreation and
     * sends no close event.
     */
    public boolean stateSaved;
    /**
     * Set only by a back press with no web history left or by close(), and cleared on every
     * resume.
     */
    public boolean closing;

    @Override
    public void onBackPressed() {
        // Navigate back inside the web view first, close only when there is no history left
        if (webContainer.webView.canGoBack()) {
            webContainer.webView.goBack();
        } else {
            closing = true;
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When the base class's initialized flag is false, onCreate returns before reading any
        // campaign, so webContainer stays unassigned.
        if (!initialized) {
            return;
        }
        // Saved state is read ahead of the intent so that a recreated activity reopens the
        // campaign it was showing.
        if (savedInstanceState != null) {
            campaignId = savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID");
        } else {
            campaignId = getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
        }
        if (campaignId != null) {
            // savesById records which form arrived, so onSaveInstanceState writes back the
            // same key.
            savesById = true;
            campaign = (InAppUrlCampaign) database.getCampaign(campaignId);
        } else {
            savesById = false;
            if (savedInstanceState != null) {
                campaign = savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT");
            } else {
                campaign = getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT");
            }
        }
        if (campaign != null) {
            // Taking the id from the campaign itself means the parcelled path also has an
            // identifier for the view, resume and close events.
            campaignId = campaign.identifier;
            webContainer = new CampaignView(
                    this, true, campaign.closeButtonVisible, this, loggingEnabled);
            setContentView(webContainer);
            // On recreation the URL is not reloaded; onRestoreInstanceState brings back the web
            // view's own history instead.
            if (savedInstanceState == null) {
                sendViewEvent(campaignId);
                webContainer.webView.loadUrl(campaign.url);
            }
        } else {
            // Reached when the lookup or the parcel yields nothing; campaignId may be null here
            // when neither form was supplied.
            reportError(campaignId, "Unable to create InAppUrlActivity");
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Bundle history = savedInstanceState.getBundle("EXTRA_WEB_VIEW_HISTORY");
        if (history != null) {
            webContainer.webView.restoreState(history);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        if (savesById) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        Bundle history = new Bundle();
        webContainer.webView.saveState(history);
        outState.putBundle("EXTRA_WEB_VIEW_HISTORY", history);
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void close() {
        closing = true;
        finish();
    }

    @Override
    public Campaign.CampaignType getCampaignInfo() {
        return Campaign.CampaignType.IN_APP_URL;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 100 clears stateSaved, so a later close is tracked again.
        if (requestCode == 100) {
            stateSaved = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // A close is tracked, and the campaign released, only when a back press or close set
        // closing and no state was saved since the last resume.
        if (initialized && !stateSaved && closing && sessionManager != null) {
            sendCloseEvent(campaignId);
            endSession();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionManager != null) {
            sendResumeEvent(campaignId);
        }
        closing = false;
        ActivityUtils.setFlag(this, false);
        stateSaved = false;
    }
}
