/*
 * Wraps an InputConnection so that rich content committed by an input method is first offered to a
 * listener; the wrapped connection receives the commit only when the listener returns false.
 */
package app.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;


public class ContentCommitConnection extends InputConnectionWrapper
{
  public final OnCommitContentListener listener;

  /**
   * The listener must be non-null, because commitContent calls it without a check.
   */
  public ContentCommitConnection(InputConnection inputConnection, boolean mutable, OnCommitContentListener commitContentListener) {
    super(inputConnection, mutable);
    listener = commitContentListener;
  }

  @Override
  public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
    InputContentCompat inputContentCompat = null;
    if (inputContentInfo != null) {
      // Below API level 25 the listener gets null even when the content info is non-null.
      if (Build.VERSION.SDK_INT < 25) {
        inputContentCompat = null;
      } else {
        inputContentCompat = new InputContentCompat(new InputContentCompat.PlatformImpl(inputContentInfo));
      }
    }
    if (listener.onCommitContent(inputContentCompat, flags, opts)) {
      return true;
    }
    return super.commitContent(inputContentInfo, flags, opts);
  }
}
