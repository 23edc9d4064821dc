/*
 * Builds the first step of an evaluation dialog: the campaign's global* texts with three stacked
 * buttons. Close builds an "inapp.close" request and finishes the hosting DialogActivity. The
 * positive and negative buttons dismiss the activity's current dialog, log the choice when logging
 * is on, and ask the activity for a follow-up native dialog with code 2 or 3, the same codes
 * InAppPromptView branches on.
 */
package app.inapp;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import api.Analytics;
import app.campaign.EvaluationCampaign;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.hudsonsbay.android.R;
import app.session.LogEntry;

import java.util.Objects;

public class InAppTwoButtonView extends LinearLayout {
  public InAppTwoButtonView(final DialogActivity dialogActivity, final EvaluationCampaign campaign) {
    super(dialogActivity);

    LayoutInflater.from(dialogActivity).inflate(R.layout.in_app_dialog, this, true);

    AppCompatTextView titleView = findViewById(R.id.dialog_title);
    titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    titleView.setText(campaign.globalTitle);

    AppCompatTextView contentTextView = (AppCompatTextView) findViewById(R.id.content_view);
    contentTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    LinearLayout buttonContainer = findViewById(R.id.layout_button_containter);

    contentTextView.setText(campaign.globalContents);

    // Buttons stack vertically: button1 is positive, button2 negative and button3 close.
    buttonContainer.setOrientation(LinearLayout.VERTICAL);
    Button buttonClose = findViewById(R.id.button3);
    buttonClose.setVisibility(VISIBLE);
    buttonClose.setText(campaign.globalDismiss);
    buttonClose.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
        // The close path finishes the activity without logging, unlike the positive and negative
        // buttons.
        dialogActivity.buildCampaignRequest("inapp.close");
        // The message handler has to be set
        Objects.requireNonNull(messageHandler);
        dialogActivity.finish();
      }
    });

    Button buttonBad = findViewById(R.id.button2);
    buttonBad.setVisibility(VISIBLE);
    buttonBad.setText(campaign.globalNeg);
    buttonBad.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The current dialog is dismissed before the follow-up is requested, while the activity
        // itself stays running.
        dialogActivity.dialog.dismiss();
        String campaignId = campaign.identifier;
        if (dialogActivity.loggingEnabled) {
          // Logging happens only when the activity's flag is set, and the event carries the
          // campaign identifier.
          dialogActivity.eventLogger.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppEvaluationNegPressed", campaignId);
        }
        // 3 is the value InAppPromptView checks for its neg* texts.
        dialogActivity.showNativeDialog(campaign, 3);
      }
    });

    Button buttonGood = findViewById(R.id.button1);
    buttonGood.setVisibility(VISIBLE);
    buttonGood.setText(campaign.globalPos);
    buttonGood.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogActivity.dialog.dismiss();
        String campaignId = campaign.identifier;
        if (dialogActivity.loggingEnabled) {
          dialogActivity.eventLogger.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppEvaluationPosPressed", campaignId);
        }
        // 2 is the value InAppPromptView checks for its pos* texts.
        dialogActivity.showNativeDialog(campaign, 2);
      }
    });
  }
}
