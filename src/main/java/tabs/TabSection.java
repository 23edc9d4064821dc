/*
 * A section that also supplies its tab bar item and takes file-upload and download listeners from
 * the host.
 */
package tabs;

import app.core.SectionBoundCallback;
import app.core.ValueCallbackAdapter;
import badge.BadgeInfo;
import sections.BaseSection;

/**
 * A content section: one tab of the main screen.
 */
public interface TabSection extends BaseSection {
    BadgeInfo getTabBarItem();

    void setFileUploadListener(SectionBoundCallback listener);

    void setDownloadListener(ValueCallbackAdapter listener);
}
