/*
 * Builds a navigation bar once and routes events from its buttons to whichever page target is
 * bound. createViewIn inflates the bar and styles it from ConfigStyle. It then fills the left and
 * right containers with button views, measures both at their natural width and passes those widths
 * to a TitlePosition, which caps the title width before the title is added. Each button is bound
 * back to this section, so button actions reach handleEvent, which works on the controller and
 * host of the NavigationTarget set by bindState; until bindState runs, events are dropped. recycle
 * and refresh pass straight through to every button.
 */
package login

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import action.AlignmentSpec
import app.config2.ConfigStyle
import androidx.appcompat.app.AppCompatActivity
import com.mivario.mobile.framework.js.injections.JsInjections
import com.hudsonsbay.android.R
import navbar.buttons.NavItem
import navbartitle.TitleModel
import navevents.BarcodeEvent
import navevents.ClickEvent
import navevents.DrawerEvent
import navevents.NavEvent
import navevents.NavEventSink
import navevents.NavigateEvent
import navigation.NavigationTarget
import navevents.ScriptEvent
import navevents.SetItemsEvent
import navevents.SideEvent
import app.links.dpToPx

class NavBarSection(
        private val context: AppCompatActivity,
        private val style: ConfigStyle,
        private val defaultTitle: TitleModel,
        private val titlePosition: TitlePosition,
        private val leftButtons: List<NavItem>,
        private val rightButtons: List<NavItem>,

) : PlaceholderView, NavEventSink, View.OnClickListener {

    /**
     * Stays null until bindState is called, and handleEvent returns early while it is null; a
     * later bindState replaces the earlier target.
     */
    private var navigator : NavigationTarget? = null

    /**
     * These are set only inside the first createViewIn call, so reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var _currentTitleView : View
    private lateinit var leftButtonContainer : ViewGroup
    private lateinit var rightButtonContainer : ViewGroup

    /**
     * Caches the inflated bar, so createViewIn builds the view once and later calls return the
     * same instance whatever group they pass.
     */
    private var rootView: ViewGroup? = null

    override fun createViewIn(group: ViewGroup): View {
        if (rootView == null) {
            // Inside the inflate call, group still names the parameter, used only as the layout
            // parent with attachToRoot false; from here on it names the inflated bar.
            val group = LayoutInflater.from(context).inflate(
                    R.layout.navbar_test,
                    group,
                    false
            ) as ViewGroup

            leftButtonContainer = group.findViewById<ViewGroup>(R.id.leftButtonsContainer)
            rightButtonContainer = group.findViewById<ViewGroup>(R.id.rightButtonsContainer)


            // Color.parseColor throws IllegalArgumentException if the configured colour string
            // cannot be parsed.
            group.setBackgroundColor(Color.parseColor(style.navBarBackgroundColor))
            // The side margin becomes horizontal padding, which is why both TitlePosition formulas
            // subtract it twice.
            group.setPadding(style.navBarSideMargin.dpToPx(context), 0, style.navBarSideMargin.dpToPx(context), 0)
            group.setVisibility(View.VISIBLE)

            _currentTitleView = defaultTitle.createView(group)

            addButtons(leftButtonContainer, leftButtons)
            // An UNSPECIFIED spec lets the container report the full width of its buttons and
            // spacers; for example, two 40 dp buttons with an 8 dp gap give 88 dp, in pixels, as
            // measuredWidth.
            leftButtonContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            addButtons(rightButtonContainer, rightButtons )
            rightButtonContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            )

            // This must run after both measure calls because it reads measuredWidth, and the cast
            // throws ClassCastException unless the title view already carries
            // ConstraintLayout.LayoutParams.
            titlePosition.applyLayout(
                    _currentTitleView.layoutParams as ConstraintLayout.LayoutParams,
                    group.context,
                    style,
                    leftButtonContainer.measuredWidth,
                    rightButtonContainer.measuredWidth
            )

            group.addView(_currentTitleView)

            _currentTitleView.setOnClickListener(this)

            rootView = group
        }
        // Not null here, because the block above assigns it whenever it was null.
        return rootView!!
    }

    override fun handleEvent(event: NavEvent) {
        val section = navigator ?: return

        val controller = section.controller

        when (event) {
            is NavigateEvent -> {
                // The controller gets the URL first, and the host loads it only when handleUrl
                // returns false.
                if (controller.handleUrl(event.url).not()) {
                    controller.host.loadUrl(event.url)
                }
            }
            is ClickEvent -> {
                // Clicks the first element in the page that matches the event's selector. The
                // script result is discarded.
                controller.host.evaluateScript("document.querySelector('${event.selector}').click();", JsInjections.getEmptyResultHandler())
            }
            is ScriptEvent -> {
                controller.host.evaluateScript(event.script, event.resultHandler)
            }
            is BarcodeEvent -> {
                controller.host.goToBarcode(event.urlTemplate)
            }
            is DrawerEvent -> {
                // Both drawers belong to the same DrawerLayout, which is looked up again on each
                // event; the side only picks which child panel opens.
                when (event.side) {
                    AlignmentSpec.Side.LEFT -> {
                        controller.host.root.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(controller.host.root.findViewById(R.id.nav_view_left))
                    }
                    AlignmentSpec.Side.RIGHT -> {
                        controller.host.root.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(controller.host.root.findViewById(R.id.nav_view_right))
                    }
                }
            }
            is SetItemsEvent -> {
                controller.host.setSideItems(event.side, event.items)
            }
            is SideEvent -> {
                // Sets the side items for the event's side with an empty item list.
                controller.host.setSideItems(event.side, listOf())
            }
            else -> {

            }
        }
    }

    /**
     * Adds the buttons in list order, sizing each from navBarButtonWidth and navBarButtonHeight,
     * then binds it to this section so its actions come back through handleEvent. With three
     * buttons and a positive spacing, two Space views go in: one between the first and second
     * button and one between the second and third.
     */
    private fun addButtons(target: ViewGroup, buttons: List<NavItem>) {
        for (index in buttons.indices) {
            val child = buttons[index].createView()

            child.layoutParams = ViewGroup.LayoutParams(
                    style.navBarButtonWidth.dpToPx(target.context),
                    style.navBarButtonHeight.dpToPx(target.context)
            )

            target.addView(child)

            buttons[index].bindSection(this)

            // Spacer between buttons, not after the last one
            if ((index < buttons.size -1) && (style.navBarButtonSpacing > 0)) {
                val space = Space(target.context)
                // The spacer takes the configured spacing as its width and fills the container
                // height.
                space.layoutParams = ViewGroup.LayoutParams(
                        style.navBarButtonSpacing.dpToPx(target.context),
                        ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                target.addView(space)
            }
        }
    }


    override fun isInteractive(): Boolean {
        return false
    }

    override fun bindState(navigator: NavigationTarget) {
        this.navigator = navigator
    }

    /**
     * Passes recycle to each left button, then to each right button; the cached root view stays in
     * place.
     */
    override fun recycle() {
        leftButtons.forEach { it.recycle() }
        rightButtons.forEach { it.recycle() }
    }

    /**
     * The section refreshes its bar while it is shown or loading, so buttons that follow the page
     * check it again.
     */
    override fun refresh() {
        // Only forwards refresh to every left button and then every right button; the bar's own
        // views are not rebuilt here.
        leftButtons.forEach { it.refresh() }
        rightButtons.forEach { it.refresh() }
    }

    override fun onClick(v: View) {


    }

    /**
     * Picks how the title is constrained inside the bar. Each variant changes and returns the same
     * LayoutParams, and width 0 means match constraints, capped by matchConstraintMaxWidth.
     */
    sealed class TitlePosition {
        abstract fun applyLayout(lp: ConstraintLayout.LayoutParams, context: Context, style: ConfigStyle, leftWidth: Int, rightWidth: Int) : ConstraintLayout.LayoutParams

        object StartTitlePosition : TitlePosition() {
            override fun applyLayout(lp: ConstraintLayout.LayoutParams, context: Context, style: ConfigStyle, leftWidth: Int, rightWidth: Int) : ConstraintLayout.LayoutParams {
                lp.apply {
                    startToEnd = R.id.leftButtonsContainer
                    topToTop = R.id.navbar
                    bottomToBottom = R.id.navbar
                    width = 0
                    // The title starts after the left buttons and may use whatever the screen
                    // width leaves once both button groups and both side margins are removed. With
                    // a 1080 px screen, 200 px of left buttons, 100 px of right buttons and a 48
                    // px margin: 1080 - 200 - 100 - 96 = 684 px.
                    matchConstraintMaxWidth = context.resources.displayMetrics.widthPixels - leftWidth - rightWidth - 2 * style.navBarSideMargin.dpToPx(context)
                }
                return lp
            }
        }

        object CenterTitlePosition : TitlePosition() {
            override fun applyLayout(lp: ConstraintLayout.LayoutParams, context: Context, style: ConfigStyle, leftWidth: Int, rightWidth: Int) : ConstraintLayout.LayoutParams {
                lp.apply {
                    startToStart = R.id.navbar
                    endToEnd = R.id.navbar
                    topToTop = R.id.navbar
                    bottomToBottom = R.id.navbar
                    width = 0
                    // Centred on the whole bar, the title gives up the wider button group's width
                    // on both sides, so it stays clear of either group. With the same numbers:
                    // 1080 - 2 × 200 - 96 = 584 px.
                    matchConstraintMaxWidth = context.resources.displayMetrics.widthPixels - 2 * Math.max(leftWidth, rightWidth) - 2 * style.navBarSideMargin.dpToPx(context)
                }
                return lp
            }

        }

    }


}
