/*
 * Helpers for text handed to input methods: a surrogate test on one char, and a writer that puts
 * surrounding text and selection offsets into EditorInfo extras under the compat keys.
 */
package app.inputmethod;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.inputmethod.EditorInfo;

public final class InputEditorUtils
{
  public static final String[] EMPTY = {};

  /**
   * Type 0 tests for a low surrogate and 1 for a high one; any other type returns false without
   * reading the text.
   */
  public static boolean isSurrogateAt(CharSequence charSequence, int offset, int offsetType) {
    switch (offsetType) {
      case 0: {
        return Character.isLowSurrogate(charSequence.charAt(offset));
      }
      case 1: {
        return Character.isHighSurrogate(charSequence.charAt(offset));
      }
    }
    return false;
  }

  public static void setSurroundingText(EditorInfo info, CharSequence beforeCursor, int offset, int selectionHead) {
    Bundle bundle = info.extras;
    CharSequence charSequence = null;
    if (bundle == null) {
      info.extras = new Bundle();
    }
    if (beforeCursor != null) {
      // Copied, so later edits to the caller's text don't change what is stored; null text is
      // stored as null.
      beforeCursor = new SpannableStringBuilder(beforeCursor);
      charSequence = beforeCursor;
    }
    info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", charSequence);
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", offset);
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionHead);
  }
}
