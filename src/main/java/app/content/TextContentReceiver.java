package app.content;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

/**
 * Inserts the text of every received clip item into the target {@link TextView}. The first item
 * replaces the current selection, each further item is appended on a new line. Payloads from
 * source 2 are handed back unprocessed.
 */
public final class TextContentReceiver implements OnReceiveContentListener {

  @Override
  public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
    // Logging is checked first so the payload is only turned into a string when debug logging is
    // enabled for the tag.
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "onReceive: " + payload);
    }
    // Payloads from source 2 are returned whole, which tells the caller nothing was consumed and
    // leaves handling to it.
    if (payload.getSource() == 2) {
      return payload;
    }

    ClipData clip = payload.getClip();
    int flags = payload.getFlags();
    // The view must be a TextView holding an Editable, or these casts throw ClassCastException.
    TextView target = (TextView) view;

    Editable editable = (Editable) target.getText();
    Context context = target.getContext();
    boolean didFirst = false;

    for (int i = 0; i < clip.getItemCount(); i++) {
      ClipData.Item item = clip.getItemAt(i);
      CharSequence text;
      if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
        text = item.coerceToText(context);
        // Plain text was requested, so drop any styling spans.
        if (text instanceof Spanned) {
          text = text.toString();
        }
      } else {
        text = item.coerceToStyledText(context);
      }
      // Items without text are skipped, and didFirst stays false, so the next item with text still
      // replaces the selection.
      if (text != null) {
        if (!didFirst) {
          int selStart = Selection.getSelectionStart(editable);
          int selEnd = Selection.getSelectionEnd(editable);
          // getSelectionStart returns -1 when there is no selection, so both ends clamp to 0 and
          // the text goes at the start. A reversed selection of 5 and 2 becomes the range 2 to 5.
          int start = Math.max(0, Math.min(selStart, selEnd));
          int end = Math.max(0, Math.max(selStart, selEnd));
          // The cursor is collapsed to the end before the replace, so each later item is inserted
          // after the text already placed.
          Selection.setSelection(editable, end);
          editable.replace(start, end, text);
          didFirst = true;
        } else {
          editable.insert(Selection.getSelectionEnd(editable), "\n");
          editable.insert(Selection.getSelectionEnd(editable), text);
        }
      }
    }
    // Null reports that the whole payload was consumed, including items that were skipped.
    return null;
  }

  private static final String TAG = "ReceiveContent";
}
