/*
 * Shows an in-app campaign as an AlertDialog hosted by this activity. onCreate loads the campaign
 * either by id from the database or as a parcelable from the intent or saved state, and savesById
 * records which form was used so that onSaveInstanceState writes it back the same way.
 * onPostResume builds the dialog once, choosing a view by campaign class and, for evaluation
 * campaigns, by the saved view-state code. A view event is sent only on a first creation and a
 * resume event on each resume. The close event and session end follow onDestroy, but only when a
 * resume has happened since the last state save.
 */
package com.dorbevex.android.internal.activities;

import android.R;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import app.campaign.Campaign;
import app.campaign.ClassicCampaign;
import app.campaign.EvaluationCampaign;
import app.inapp.InAppMultiButtonView;
import app.inapp.InAppPromptView;
import app.inapp.InAppTwoButtonView;

import sdk.Analytics;
import dorbevex.core.ActionInfo;
import dorbevex.core.DorbeVexSdk;

import logging.Logger;

import util.EnumCodes;

import base.CampaignActivity;

public class DialogActivity extends CampaignActivity {

    public static final Logger LOG = new Logger(DialogActivity.class);

    public Analytics.Config viewState;
    public Campaign campaign;
    public String campaignId;
    /**
     * True when created from saved state, which stops a second view event for the same display.
     */
    public boolean restored = false;
    // view state code, stored by name under "EXTRA_DIALOG_VIEW_STATE"
    public int viewStateCode = 1;
    /**
     * Set on each resume and cleared by onSaveInstanceState, so a destroy that follows a save
     * sends no close event.
     */
    public boolean viewed;
    /**
     * Null until onPostResume builds the dialog; once set, later resumes reuse it instead of
     * building another.
     */
    public AlertDialog dialog;

    @Override
    public void onSdkReady(DorbeVexSdk context) {
        // These services are used by the event and session calls; while sessionManager is null,
        // onResume and onDestroy send nothing.
        syncManager = context.syncManager;
        database = context.database;
        sessionManager = context.sessionManager;
        viewState = context.config;
    }

    /**
     * Requires campaign to be set; the action carries the campaign's identifier, its name and the
     * given event.
     */
    public final Analytics.Event buildCampaignRequest(String event) {
        ActionInfo action = new ActionInfo(campaign.identifier, event);
        action.campaignName = campaign.name;
        return action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
                // The theme id is looked up by reflection from the platform style class and
                // applied before any view is built. If the lookup fails, the error is logged and
                // the default theme stays.
                int theme = ((Integer) R.style.class.getDeclaredField("Theme_Holo_Light_Panel").get(null)).intValue();
                setTheme(theme);
        } catch (Exception e) {
            LOG.error("cannot set app theme", e);
        }
        // When the inherited initialized flag is false, campaign stays null and onPostResume
        // builds no dialog.
        if (!initialized) {
            return;
        }

        // starting activity details
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            restored = true;
            // The view state comes back by name, with "DEFAULT" when it is absent, and is turned
            // into the stored code.
            viewStateCode = EnumCodes.dialogStateOf(savedInstanceState.getString("EXTRA_DIALOG_VIEW_STATE", "DEFAULT"));
            campaignId = savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID");
        } else {
            campaignId = intent.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
        }

        // Creating campaign
        if (campaignId != null) {
            savesById = true;
            campaign = database.findCampaign(campaignId);
        } else {
            savesById = false;
            campaign = (Campaign) (savedInstanceState != null
                ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT")
                : intent.getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT"));
        }

        // Finishing inside onCreate skips onResume and onPostResume, and since campaign is null,
        // onDestroy sends no close event.
        if (campaign == null) {
            reportError(campaignId, "Unable to create DialogActivity");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Send close event and end session once the dialog has been shown
        if (initialized && campaign != null && viewed && sessionManager != null) {
            sendCloseEvent(campaign.identifier);
            endSession();
        }
        // A dialog still showing, as when the screen is recreated, goes with its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The null check on dialog keeps the dialog from being rebuilt each time the activity
        // resumes.
        if (dialog == null && campaign != null) {
            LOG.debug("Dialog Activity #displayCampaignDialog   " + campaign.type.name());

            if (campaign instanceof ClassicCampaign) {
                ClassicCampaign classicCampaign = (ClassicCampaign) campaign;
                AlertDialog.Builder builder = createDialogBuilder();
                builder.setView(new InAppMultiButtonView(this, classicCampaign));
                setKeyDismissListener(builder);
                dialog = builder.create();
                dialog.show();
            } else if (campaign instanceof EvaluationCampaign) {
                // Index 0 shows the two-button view, and 1 or 2 show the prompt view for that
                // code. Any other index shows nothing, but the view event below is still sent.
                int viewStateIndex = EnumCodes.ordinalOf(viewStateCode);
                if (viewStateIndex == 0) {
                    // Default view
                    EvaluationCampaign evalCampaign = (EvaluationCampaign) campaign;
                    AlertDialog.Builder b = createDialogBuilder();
                    b.setView(new InAppTwoButtonView(this, evalCampaign));
                    setKeyDismissListener(b);
                    dialog = b.create();
                    dialog.show();
                } else if (viewStateIndex == 1 || viewStateIndex == 2) {
                    showNativeDialog((EvaluationCampaign) campaign, viewStateCode);
                }
            } else {
                // Returning here skips the view event for campaigns that are not shown.
                LOG.warn("Not a native campaign, will not be displayed", 4);
                finish();
                return;
            }

            if (!restored) {
                sendViewEvent(campaign.identifier);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (campaign != null && sessionManager != null) {
            sendResumeEvent(campaign.identifier);
        }
        viewed = true;
    }

    @Override
    public void finish() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
    }

    /**
     * The code is stored so onSaveInstanceState can save it and a recreated screen can show the
     * same prompt.
     */
    public final void showNativeDialog(EvaluationCampaign evalCampaign, int viewState) {
        AlertDialog.Builder b = createDialogBuilder();
        b.setView(new InAppPromptView(this, evalCampaign, viewState));
        setKeyDismissListener(b);
        dialog = b.create();
        dialog.show();
        viewStateCode = viewState;
    }

    public final AlertDialog.Builder createDialogBuilder() {
        // Wraps this activity in the app's dialog style so the builder's dialogs use it.
        return new AlertDialog.Builder(new ContextThemeWrapper(this, com.hudsonsbay.android.R.style.AppDialogStyle));
    }

    public final void setKeyDismissListener(AlertDialog.Builder builder) {
        // Not cancelable, so touches outside the dialog do not close it. The back key instead
        // dismisses it and finishes the activity, and returning false leaves the event unconsumed.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        DialogActivity.this.finish();
                    }
                    return false;
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 100 on an evaluation campaign marks the campaign viewed again
        // after a save has cleared the flag.
        if (requestCode == 100 && campaign instanceof EvaluationCampaign) {
            viewed = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (savesById) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        // Saved by name and read back in onCreate by dialogStateOf.
        outState.putString("EXTRA_DIALOG_VIEW_STATE", EnumCodes.dialogStateName(viewStateCode));
        viewed = false;
        super.onSaveInstanceState(outState);
    }

}
