/*
 * Defines the callback an input method calls with committed content, the commit flags and an
 * optional extras bundle.
 */
package app.inputmethod;

import android.os.Bundle;

/**
 * Receives content that an input method commits; returns true when it consumed the content.
 */
public interface OnCommitContentListener
{
  boolean onCommitContent(InputContentCompat inputContentInfo, int flags, Bundle opts);
}
