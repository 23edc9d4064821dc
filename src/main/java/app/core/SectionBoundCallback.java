/*
 * Pairs the shared presenter callback with one TabSection so that an upload can be tied to where
 * it started; both are stored as given.
 */
package app.core;

import tabs.TabSection;

/**
 * The presenter's file upload callback tied to the section that raises the upload.
 */
public final class SectionBoundCallback {
    public final PresenterCallback callback;
    public final TabSection section;

    public SectionBoundCallback(PresenterCallback callback, TabSection section) {
        this.callback = callback;
        this.section = section;
    }
}
