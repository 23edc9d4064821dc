/*
 * Fills the shared in-app dialog layout with a classic campaign's title, body and buttons, with
 * every handler acting on the DialogActivity that hosts it. The dismiss button always shows, and
 * up to two campaign buttons fill the second and third slots. Each handler reads the activity's
 * message handler, logging flag and event logger at tap time, so these must be ready before the
 * user can click. A tap ends in finish() unless it is an action button whose target opened.
 */
package app.inapp;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import api.Analytics;
import app.campaign.ClassicCampaign;
import app.session.SessionManager;
import app.session.LogEntry;
import webview.ContentWebView;
import campaign.model.CampaignButton;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.hudsonsbay.android.R;
import util.EnumCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class InAppMultiButtonView extends LinearLayout {
  public InAppMultiButtonView(final DialogActivity dialogActivity, final ClassicCampaign campaign) {
    super(dialogActivity);

    LayoutInflater.from(dialogActivity).inflate(R.layout.in_app_dialog, this, true);

    AppCompatTextView titleView = findViewById(R.id.dialog_title);
    titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    titleView.setText(campaign.messageTitle);

    AppCompatTextView contentTextView = (AppCompatTextView) findViewById(R.id.content_view);
    contentTextView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    LinearLayout buttonContainer = findViewById(R.id.layout_button_containter);

    contentTextView.setText(campaign.messageContents);

    List<CampaignButton> buttonList = campaign.buttons;
    // With zero or one campaign button the row stays horizontal; two or more stack vertically, so
    // three buttons give a vertical column that shows only the first two.
    int buttonNb = buttonList.size();
    if(buttonNb <= 1)
      buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
    else
      buttonContainer.setOrientation(LinearLayout.VERTICAL);

    // button1 is always the dismiss button, even when the campaign has no buttons of its own.
    Button buttonClose = findViewById(R.id.button1);
    buttonClose.setVisibility(VISIBLE);
    buttonClose.setText(campaign.dismissButton);
    buttonClose.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
        dialogActivity.buildCampaignRequest("inapp.close");
        // The message handler has to be set
        Objects.requireNonNull(messageHandler);
        // Reached only with a non-null handler, because requireNonNull throws before it otherwise;
        // the close request is already built by then.
        dialogActivity.finish();
      }
    });

    ArrayList<Button> buttons = new ArrayList<>();
    buttons.add((Button) findViewById(R.id.button2));
    buttons.add((Button) findViewById(R.id.button3));

    // Campaign buttons beyond two have no slot and are skipped; slot i is button2 or button3 from
    // the list above, paired with the campaign button at the same index.
    for(int i = 0; i < Math.min(buttonNb, 2); i++) {
      Button button = buttons.get(i);
      button.setVisibility(VISIBLE);
      final CampaignButton campaignButton = buttonList.get(i);
      button.setText(buttonList.get(i).text);
      button.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // 2 opens the button's url, 3 opens the store page
          int action = EnumCodes.ordinalOf(campaignButton.action);
          // Any action code other than 2 or 3 counts as a failure, which closes the dialog below.
          boolean success;
          if (action == 2) {
            success = ContentWebView.openUrl(dialogActivity, campaignButton.url);
          } else if (action == 3) {
            success = ContentWebView.openStore(dialogActivity);
          } else {
            success = false;
          }

          String campaignId = dialogActivity.campaign.identifier;
          String buttonId = campaignButton.identifier;
          if (dialogActivity.loggingEnabled) {
            SessionManager eventLogger = dialogActivity.eventLogger;
            // The single log parameter maps the campaign identifier to the tapped button's
            // identifier.
            HashMap<String, String> parameters = new HashMap<>(1);
            parameters.put(campaignId, buttonId);
            eventLogger.logSessionEvent(LogEntry.LogType.AUTOMATIC, "FALogNameInAppDismissed", parameters);
          }

          Analytics.MessageHandler messageHandler = dialogActivity.messageHandler;
          Objects.requireNonNull(messageHandler);
          // Reset on every tap, whether or not the target opened.
          dialogActivity.viewed = false;
          // Closing the dialog only when nothing could be opened; the tap was its dismissal, so
          // only the display is freed for the next campaign
          if (!success) {
            dialogActivity.endSession();
            dialogActivity.finish();
          }
        }
      });
    }
  }
}
