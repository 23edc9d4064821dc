/*
 * Puts the details of rich content behind a delegate interface that has two implementations.
 * PlatformImpl forwards every call to a framework InputContentInfo and returns that object from
 * getInputContentInfo. LegacyImpl only stores the content URI, description and link URI, ignores
 * permission requests and has no framework object to return. The outer class holds exactly one
 * delegate, which its creator chooses.
 */
package app.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat
{
  public final ContentInfoDelegate impl;

  public InputContentCompat(ContentInfoDelegate impl) {
    this.impl = impl;
  }

  public static final class PlatformImpl implements ContentInfoDelegate
  {
    public final InputContentInfo info;

    public PlatformImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * Takes any object but casts it at once, so anything other than an InputContentInfo throws
     * ClassCastException; a null is stored and then fails on first use.
     */
    public PlatformImpl(Object object) {
      this.info = (InputContentInfo)object;
    }

    @Override
    public Uri getContentUri() {
      return this.info.getContentUri();
    }

    @Override
    public ClipDescription getDescription() {
      return this.info.getDescription();
    }

    @Override
    public Uri getLinkUri() {
      return this.info.getLinkUri();
    }

    @Override
    public void requestPermission() {
      this.info.requestPermission();
    }

    @Override
    public Object getInputContentInfo() {
      return this.info;
    }
  }

  public static final class LegacyImpl implements ContentInfoDelegate
  {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public LegacyImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
      this.contentUri = contentUri;
      this.description = description;
      this.linkUri = linkUri;
    }

    @Override
    public Uri getContentUri() {
      return this.contentUri;
    }

    @Override
    public ClipDescription getDescription() {
      return this.description;
    }

    @Override
    public Uri getLinkUri() {
      return this.linkUri;
    }

    /**
     * Does nothing, so no permission is requested through this delegate.
     */
    @Override
    public void requestPermission() {
    }

    @Override
    public Object getInputContentInfo() {
      // Callers must handle null here, unlike with the platform delegate.
      return null;
    }
  }

  public interface ContentInfoDelegate
  {
    public abstract Object getInputContentInfo();

    public abstract Uri getContentUri();

    public abstract ClipDescription getDescription();

    public abstract Uri getLinkUri();

    public abstract void requestPermission();
  }
}
