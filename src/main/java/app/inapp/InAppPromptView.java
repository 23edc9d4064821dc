/*
 * Builds the second step of an evaluation dialog from a numeric state. State 2 fills the layout
 * with the campaign's pos* texts and offers a dismiss button and a store-rating button. State 3
 * fills it with the neg* texts and a single dismiss button. Any other state leaves the inflated
 * layout untouched. Every handler acts on the hosting DialogActivity, reading its message handler,
 * logging flag and event logger at tap time, and builds a campaign request whose name marks the
 * choice.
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
import util.EnumCodes;
import webview.ContentWebView;

import java.util.Objects;

public class InAppPromptView extends LinearLayout {
  public InAppPromptView(final DialogActivity dialogActivity, final EvaluationCampaign campaign, int state) {
    super(dialogActivity);

    LayoutInflater.from(dialogActivity).inflate(R.layout.in_app_dialog, this, true);

    AppCompatTextView titleView = findViewById(R.id.dialog_title);
    AppCompatTextView contentTextView = findViewById(R.id.content_view);
    LinearLayout buttonContainer = findViewById(R.id.layout_button_containter);
    // Both states lay their buttons out in one row.
    buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

    if (EnumCodes.matches(state, 2)) {
      titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
      titleView.setText(campaign.posTitle);

      contentTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
      contentTextView.setText(campaign.posContents);

      // In state 2, button1 carries posDismiss and only records the positive choice before
      // finishing.
      Button buttonBad = (Button) findViewById(R.id.button1);
      buttonBad.setVisibility(VISIBLE);
      buttonBad.setText(campaign.posDismiss);
      buttonBad.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
          dialogActivity.buildCampaignRequest("inapp.positive");
          // The message handler has to be set
          Objects.requireNonNull(messageHandler);
          dialogActivity.finish();
        }
      });

      Button buttonGood = (Button) findViewById(R.id.button2);
      buttonGood.setVisibility(VISIBLE);
      buttonGood.setText(campaign.posRate);
      buttonGood.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The store is opened before logging and before the request is built, so the result is
          // known when deciding whether to close.
          boolean success = ContentWebView.openStore(dialogActivity);
          String campaignId = campaign.identifier;
          // Logging is gated by the activity's flag, and the rate event carries only the campaign
          // identifier as detail.
          if (dialogActivity.loggingEnabled) {
            dialogActivity.eventLogger.logEventWithDetail(LogEntry.LogType.AUTOMATIC, "FALogNameInAppEvaluationRatePressed", campaignId);
          }

          Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
          dialogActivity.buildCampaignRequest("inapp.rate");
          Objects.requireNonNull(messageHandler);
          // Closing the dialog only when the store page could not be opened
          if(!success) {
            DialogActivity.LOG.log("Couldn't open the App page on the Store", 4);
            dialogActivity.finish();
          }
        }
      });

    } else {
      // State 3 has no rate button; button2 and button3 keep the visibility set in the inflated
      // layout.
      if (EnumCodes.matches(state, 3)) {
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        titleView.setText(campaign.negTitle);

        contentTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        contentTextView.setText(campaign.negContents);

        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Here button1 shows negDismiss and records the negative choice before finishing the
        // activity.
        Button buttonLater = (Button) findViewById(R.id.button1);
        buttonLater.setVisibility(VISIBLE);
        buttonLater.setText(campaign.negDismiss);
        buttonLater.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
            dialogActivity.buildCampaignRequest("inapp.negative");
            Objects.requireNonNull(messageHandler);
            dialogActivity.finish();
          }
        });
      }
    }
  }
}
