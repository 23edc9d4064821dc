/*
 * Fills in the body and style of a notification from a push message's title and text, optionally
 * with an image. On API 24 and later it builds matching collapsed and expanded custom views under
 * a decorated style. Earlier versions use the platform big-picture or big-text styles.
 */
package app.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.hudsonsbay.android.R;

import sdk.Analytics.NotificationBuilder;

import push.PushMessage;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.text.HtmlCompat;
import androidx.core.app.NotificationCompat.BigPictureStyle;

public class NotificationContentBuilder {
    public final Context context;
    public final PushMessage message;

    public NotificationContentBuilder(PushMessage message, Context context) {
        this.message = message;
        this.context = context;
    }

    public void build(NotificationBuilder builder, Bitmap bitmap) {
        RemoteViews notificationNormalView;
        RemoteViews notificationExpandedView;
        // The image or text layouts are chosen by whether a bitmap was given. Both views get the
        // same bitmap, title and text, each under its own view ids.
        if (Build.VERSION.SDK_INT >= 24) {
            if (bitmap != null) {
                notificationNormalView = new RemoteViews(this.context.getPackageName(), R.layout.notification_image_normal_layout);
                notificationExpandedView = new RemoteViews(this.context.getPackageName(), R.layout.notification_image_expanded_layout);
                notificationNormalView.setImageViewBitmap(R.id.notification_image, bitmap);
                notificationExpandedView.setImageViewBitmap(R.id.notification_image, bitmap);
            } else {
                notificationNormalView = new RemoteViews(this.context.getPackageName(), R.layout.notification_text_normal_layout);
                notificationExpandedView = new RemoteViews(this.context.getPackageName(), R.layout.notification_text_expanded_layout);
            }
            notificationNormalView.setTextViewText(R.id.notification_title, this.message.title);
            notificationNormalView.setTextViewText(R.id.notification_info, this.message.text);
            notificationExpandedView.setTextViewText(R.id.notification_title_expanded, this.message.title);
            notificationExpandedView.setTextViewText(R.id.notification_info_expanded, this.message.text);
            // The decorated style keeps the system header and actions around the custom views.
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomBigContentView(notificationExpandedView);
            builder.setCustomContentView(notificationNormalView);
            return;
        }
        // Below API 24 no custom views and no title are set here; the caller sets the title.
        if (bitmap != null) {
            BigPictureStyle bigPictureStyle = new BigPictureStyle();
            // The summary text is parsed as HTML, while the big-text branch shows the message text
            // as given.
            bigPictureStyle.setSummaryText(HtmlCompat.fromHtml(this.message.text, HtmlCompat.FROM_HTML_MODE_LEGACY));
            bigPictureStyle.bigPicture(bitmap);
            builder.setStyle(bigPictureStyle);
            return;
        }
        BigTextStyle bigTextStyle = new BigTextStyle();
        bigTextStyle.bigText(this.message.text);
        builder.setStyle(bigTextStyle);
    }
}
