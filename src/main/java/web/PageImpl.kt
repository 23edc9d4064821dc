package web

import app.core.SectionBoundCallback
import app.core.ValueCallbackAdapter
import app.webview.WebPageConfig
import app.webview.WebSection
import badge.BadgeInfo
import androidx.appcompat.app.AppCompatActivity
import login.PlaceholderView
import tabs.TabSection

/**
 * A content section: a web section with its tab bar item, opening its configured URL.
 */
class PageImpl(
    context: AppCompatActivity,
    index: Int,
    navBar: PlaceholderView,
    config: WebPageConfig,
    private val badge: BadgeInfo,
    val title: String?,
    url: String
) : WebSection(context, index, navBar, config, url), TabSection {

    private var uploadCallback: SectionBoundCallback? = null
    private var downloadCallback: ValueCallbackAdapter? = null

    override fun getTabBarItem(): BadgeInfo {
        return badge
    }

    override fun setFileUploadListener(listener: SectionBoundCallback) {
        uploadCallback = listener
    }

    override fun setDownloadListener(listener: ValueCallbackAdapter) {
        downloadCallback = listener
    }
}
