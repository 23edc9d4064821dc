package app.inapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import app.bridge.CampaignHost;
import app.campaign.Campaign;
import template.TemplateAnimations;
import template.TemplateLayout;
import webview.ContentWebView;
import com.hudsonsbay.android.R;
import dorbevex.core.DeviceState;

/**
 * Layout that shows a campaign's content inside a card
 */
public class CampaignView extends LinearLayout {

  /**
   * Whether or not the close button has been added
   */
  public boolean closeButtonAdded = false;

  /**
   * This layout's adapter
   */
  public final CampaignHost campaignAdapter;

  /**
   * This layout's content view
   */
  public final ContentWebView contentView;

  /**
   * The content view, under the name the campaign activities use.
   */
  public final ContentWebView webView;

  /**
   * Read here and again later by the delayed close-button task and by startExitAnimation, so
   * replacing it afterwards affects both.
   */
  public TemplateLayout config;

  /**
   * Instantiates a new IAM View
   *
   * @param context The context in which the layout will be used, usually the Activity
   * @param isFullScreen Whether or not the card fills the whole layout
   * @param adapterLayout The template layout that configures the display of this view
   * @param collapseCampaign The backing adapter for the view
   * @param swipeable Passed on to the content view
   */
  public CampaignView(Context context, final boolean isFullScreen,
                      TemplateLayout adapterLayout, final CampaignHost collapseCampaign, boolean swipeable) {
    super(context);

    config = adapterLayout;
    campaignAdapter = collapseCampaign;

    contentView = new ContentWebView(getContext(), campaignAdapter, swipeable);
    webView = contentView;
    setGravity(config.gravity);

    // Only IN_APP_URL and IN_APP_TEMPLATE change backgrounds; other types keep the defaults. A
    // null type makes equals() throw.
    Campaign.CampaignType collapseCampaignInfo = collapseCampaign.getCampaignInfo();

    CardView cv = new CardView(getContext());
    contentView.setLayoutParams(
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    );

    // Setting the background according to the campaign type
    if(collapseCampaignInfo.equals(Campaign.CampaignType.IN_APP_URL)) {
      contentView.setBackgroundColor(Color.WHITE);
      cv.setCardBackgroundColor(Color.WHITE);
      cv.setBackgroundColor(Color.WHITE);
      this.setBackgroundColor(Color.WHITE);

    } else if (collapseCampaignInfo.equals(Campaign.CampaignType.IN_APP_TEMPLATE)) {
      // Every layer is made transparent, since any single opaque one would hide what lies behind.
      contentView.setBackgroundColor(Color.TRANSPARENT);
      cv.setCardBackgroundColor(Color.TRANSPARENT);
      cv.setBackgroundColor(Color.TRANSPARENT);
      this.setBackgroundColor(Color.TRANSPARENT);
    }

    cv.addView(contentView);
    cv.setCardElevation(config.elevation);

    final LayoutParams cvParam;
    // full screen
    if (isFullScreen) {
      // match_parent/match_parent
      cvParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    } else {
      // Width and height are dp values truncated before conversion, e.g. 300.7 becomes 300 dp.
      cvParam = new LayoutParams(
              DeviceState.dpToPx(Double.valueOf(config.width).intValue()),
              DeviceState.dpToPx(Double.valueOf(config.height).intValue()));
      // the corner radius is only applied when the radiusMode is zero
      if (config.radiusMode == 0) {
        cv.setRadius(config.cornerRadius);
      }
    }

    cv.setLayoutParams(cvParam);
    addView(cv);

    if (config.closeButtonEnabled) {
      // The no-argument Handler binds to the calling thread's Looper, so this constructor must run
      // on a Looper thread such as the UI thread.
      Handler mHandler = new Handler();
      // The delay is in milliseconds with any fraction dropped. Nothing cancels this task, so it
      // runs even if the view was removed meanwhile.
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          CloseButtonListener closeListener = new CloseButtonListener(CampaignView.this);
          Context buttonContext = cv.getContext();
          ImageView closeButton = new ImageView(buttonContext);
          closeButton.setImageResource(R.drawable.ic_menu_close_clear_cancel);
          // top right corner
          RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                  RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
          buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
          buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
          closeButton.setLayoutParams(buttonParams);
          closeButton.setOnClickListener(closeListener);
          closeButton.setId(R.id.button);
          // CardView lays out like a FrameLayout and ignores the ALIGN_PARENT rules. The
          // RelativeLayout wrapper is what puts the button in the top right corner.
          RelativeLayout buttonHolder = new RelativeLayout(closeButton.getContext());
          ViewGroup.LayoutParams holderParams = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          buttonHolder.addView(closeButton);
          cv.addView(buttonHolder, holderParams);
          // Becomes true only once the delay has elapsed, not when the constructor returns.
          closeButtonAdded = true;
        }
      }, (long) config.closeButtonDelay);
    }

    setPadding(
            DeviceState.dpToPx(config.paddingLeft),
            DeviceState.dpToPx(config.paddingTop),
            DeviceState.dpToPx(config.paddingRight),
            DeviceState.dpToPx(config.paddingBottom));
  }

  /**
   * A card for a URL campaign: no template, only the close button when closeButton.
   */
  public CampaignView(Context context, boolean isFullScreen, boolean closeButton,
                      CampaignHost collapseCampaign, boolean swipeable) {
    this(context, isFullScreen, TemplateLayout.fullScreen(closeButton), collapseCampaign, swipeable);
  }

  /**
   * Gets this view's backing adapter
   *
   * @return This view's backing adapter
   */
  public CampaignHost getCurrentCampaignAdapter() {
    return this.campaignAdapter;
  }

  /**
   * Returns false when no animation starts; the listener is then never called, so the caller has
   * to finish on its own.
   */
  public boolean startExitAnimation(Context context, Animation.AnimationListener listener) {
    Animation exitAnimation;

    if(config.exitAnimationDuration == 0){
      exitAnimation = null; // no animation
    } else {
      // Create the exit animation according to the type and the duration
      long duration = Double.valueOf(((Math.min(config.exitAnimationDuration, 5))) * 1000).longValue();
      exitAnimation = TemplateAnimations.create(config.exitAnimation, context, "exit");
      exitAnimation.setDuration(duration);
    }

    if (exitAnimation == null) {
      return false;
    } else {
      exitAnimation.setAnimationListener(listener);
      this.startAnimation(exitAnimation);
      return true;
    }
  }
}
