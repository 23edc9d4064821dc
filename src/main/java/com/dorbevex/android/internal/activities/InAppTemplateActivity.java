/*
 * Shows a template campaign's web page in a CampaignView, full screen or at its set size. The
 * campaign is loaded by id or as a parcelable, the same way as in the dialog activity. A first
 * creation sends the view event, loads the index URL and may play an entry animation, while a
 * recreation restores the web history from the bundle. A close button, a back press or the delay
 * timer sets pendingClose and starts the exit animation, or finishes at once when none starts.
 * onDestroy sends the close event only if a close was started and no save has happened since the
 * last resume.
 */
package com.dorbevex.android.internal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

import app.bridge.CampaignHost;
import app.campaign.Campaign;
import app.campaign.InAppTemplateCampaign;
import app.inapp.CampaignView;

import dorbevex.core.DeviceState;

import template.TemplateAnimations;
import template.TemplateLayout;

import util.ActivityUtils;

import base.CampaignActivity;

/**
 * Activity that opens a campaign in a web view.
 */
public class InAppTemplateActivity extends CampaignActivity implements CampaignHost, Animation.AnimationListener {

    public static final int defaultRequestCode = 0;

    /**
     * Created only when a campaign was found; holds the web view whose history is saved and
     * restored.
     */
    public CampaignView contentView;
    /**
     * Set by onSaveInstanceState and cleared on resume or on a result for request code 100.
     */
    public boolean saved;
    /**
     * Set on pause and cleared at the end of onResume; a delayed close that fires after a pause
     * does nothing.
     */
    public boolean animating;
    /**
     * Set when a close starts and reset on each resume; onDestroy requires it before sending the
     * close event.
     */
    public boolean pendingClose;
    public InAppTemplateCampaign campaign;
    /**
     * The campaign's template options, or null when no campaign was found.
     */
    public TemplateLayout style = null;
    public String campaignId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initialized) {
            if (savedInstanceState != null) {
                campaignId = savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID");
            } else {
                Intent intent = getIntent();
                campaignId = intent.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            }

            if (campaignId != null) {
                savesById = true;
                campaign = (InAppTemplateCampaign) database.findCampaign(campaignId);
            } else {
                savesById = false;
                campaign = (InAppTemplateCampaign) (savedInstanceState != null
                        ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT")
                        : getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT"));
            }
            if (campaign == null) {
                reportError(campaignId, "Unable to create InAppTemplateActivity");
                finish();
            } else {
                campaignId = campaign.identifier;
                style = campaign.templateOptions;
                TemplateLayout config = campaign.templateOptions;
                boolean fullscreen = false;
                // Full screen applies in FULLSCREEN mode, when width or height truncates to 0, or
                // when both reach the screen size. A width of 0.5 truncates to 0 and gives full
                // screen, while 400 by 2000 on a 1080 by 1920 screen does not, because the width
                // is smaller.
                if (config.mode == TemplateLayout.SizeMode.FULLSCREEN) {
                    fullscreen = true;
                } else {
                    if ((Double.valueOf(config.width).intValue() == 0)
                            || (Double.valueOf(config.height).intValue() == 0)) {
                        fullscreen = true;
                    } else {
                        int screenWidth = DeviceState.getScreenSize()[0];
                        int screenHeight = DeviceState.getScreenSize()[1];
                        if ((Double.valueOf(config.width).intValue() >= screenWidth)
                                && (Double.valueOf(config.height).intValue() >= screenHeight)) {
                            fullscreen = true;
                        }
                    }
                }
                contentView = new CampaignView(this, fullscreen, style, this, closeButtonEnabled);
                setContentView(contentView);
                // The view event, page load and entry animation happen only on a first creation,
                // not after a recreation.
                if (savedInstanceState == null) {
                    sendViewEvent(campaignId);
                    contentView.webView.loadUrl(campaign.getIndexUrl());
                    TemplateLayout viewLayout = contentView.config;
                    Animation animation;
                    // A zero duration means no entry animation.
                    if (viewLayout.animationDuration == 0.0) {
                        animation = null;
                    } else {
                        animation = TemplateAnimations.create(viewLayout.animationType, this, "entry");
                        // duration in seconds, capped at five
                        animation.setDuration(Double.valueOf(Math.min(viewLayout.animationDuration, 5.0) * 1000.0).longValue());
                    }
                    if (animation != null) {
                        contentView.startAnimation(animation);
                    }
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the web view already exists when it receives the history saved
        // under the same key.
        Bundle history = savedInstanceState.getBundle("EXTRA_WEB_VIEW_HISTORY");
        if (history != null) {
            contentView.webView.restoreState(history);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionManager != null) {
            sendResumeEvent(campaignId);
        }
        pendingClose = false;
        saved = false;
        // Each resume posts another timer of style.delay ms. Timers from earlier resumes stay
        // queued, and each one checks animating when it fires.
        if (style != null && style.delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animating) {
                        return;
                    }
                    close();
                }
            }, style.delay);
        }
        animating = false;
        ActivityUtils.setFlag(this, false);
    }

    @Override
    public void close() {
        // A closeable template ignores close calls until its close button has been added.
        if (style.closeable && !contentView.closeButtonAdded) {
            return;
        }
        pendingClose = true;
        // Posted to the main looper so the view work runs on the UI thread, whichever thread calls
        // close.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When no exit animation starts, the activity finishes at once.
                if (!contentView.startExitAnimation(InAppTemplateActivity.this, InAppTemplateActivity.this)) {
                    InAppTemplateActivity.this.finish();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The close event is sent only after a close (back press, close button, page or delay),
        // and only when no state save happened since the last resume.
        if (initialized && !saved && pendingClose && sessionManager != null) {
            sendCloseEvent(campaignId);
            endSession();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (savesById) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        Bundle history = new Bundle();
        contentView.webView.saveState(history);
        outState.putBundle("EXTRA_WEB_VIEW_HISTORY", history);
        // Stops onDestroy from sending the close event until the next resume clears this flag.
        saved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Makes any pending delayed close do nothing if it fires before the next resume.
        animating = true;
    }

    @Override
    public void onBackPressed() {
        boolean navigatedBack;
        // Back first walks the web view's history and closes only when there is nothing left to go
        // back to.
        if (contentView.webView.canGoBack()) {
            contentView.webView.goBack();
            navigatedBack = true;
        } else {
            navigatedBack = false;
        }
        // The close condition is the reverse of the early return in close(): a closeable template
        // can be closed this way only once its close button has been added.
        if (!navigatedBack && (contentView.closeButtonAdded || !style.closeable)) {
            pendingClose = true;
            if (!contentView.startExitAnimation(this, this)) {
                finish();
            }
        }
    }

    @Override
    public Campaign.CampaignType getCampaignInfo() {
        return Campaign.CampaignType.IN_APP_TEMPLATE;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the window transition so that no system animation plays when the activity
        // finishes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 clears saved, so a save made while another screen was on top does not
        // block the close event.
        if (requestCode == 100) {
            saved = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Nothing to do
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Any animation that reports to this listener finishes the activity when it ends.
        finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing to do
    }



}
