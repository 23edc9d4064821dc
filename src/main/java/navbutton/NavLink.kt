/*
 * Builds an image button whose drawable is a StateListDrawable of the pressed and normal images.
 * The drawable is made on the IO dispatcher, then tinted with the style's button colour and set on
 * the main dispatcher. Clicks go through the action's event to the sink set by bindSection. For a
 * button with a menu, binding fills the drawer on the menu's side and recycling empties it. When
 * hiding is on and the action is an ActionTarget, refresh asks the page whether an element matches
 * the action's value.
 */
package navbutton

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.widget.ImageView
import action.ActionTarget
import action.MenuData
import action.NavAction
import app.config2.ConfigStyle
import androidx.appcompat.app.AppCompatActivity
import image.ImageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navbar.buttons.NavItem
import navevents.NavEventSink
import navevents.ScriptEvent
import navevents.SetItemsEvent
import navevents.SideEvent

/**
 * An image button of the nav bar. A click sends the event of its action; a button with a menu
 * fills the drawer on the menu's side while it is bound. A selector button that hides when not
 * available shows only while the page has an element matching its selector.
 */
class NavLink @JvmOverloads constructor(
    private val context: AppCompatActivity,
    private val image: ImageModel,
    private val pressedImage: ImageModel?,
    private val action: NavAction,
    private val style: ConfigStyle,
    val id: String?,
    private val menu: MenuData?,
    private val hideWhenNotAvailable: Boolean = false
) : NavItem {

    private var sink: NavEventSink? = null
    private var button: View? = null

    override fun createView(): View {
        val view = ImageView(context)
        button = view
        view.setOnClickListener {
            action.toEvent()?.let { event -> sink?.handleEvent(event) }
        }
        GlobalScope.launch(Dispatchers.Main) {
            val selector = withContext(Dispatchers.IO) {
                StateListDrawable().apply {
                    // The pressed state goes first, as StateListDrawable uses the first match.
                    pressedImage?.also {
                        addState(intArrayOf(android.R.attr.state_pressed), it.createDrawable())
                    }
                    addState(StateSet.WILD_CARD, image.createDrawable())
                }
            }
            // The tint applies to both states. With no colour set, the images keep their own
            // colours.
            style.navBarButtonColor?.also { selector.setTint(Color.parseColor(it)) }
            view.setImageDrawable(selector)
        }
        return view
    }

    override fun bindSection(sink: NavEventSink) {
        this.sink = sink
        // The drawer is filled on every bind, so a button bound again fills the drawer through the
        // new sink.
        menu?.also { sink.handleEvent(SetItemsEvent(it.side, it.items)) }
    }

    override fun recycle() {
        // The drawer is emptied through the old sink before the sink is cleared; after that no
        // event could be sent.
        menu?.also { sink?.handleEvent(SideEvent(it.side)) }
        sink = null
    }

    override fun refresh() {
        if (hideWhenNotAvailable && action is ActionTarget) {
            // Only the exact result false hides the button. The result true, or any other text,
            // shows it.
            sink?.handleEvent(ScriptEvent("document.querySelector('${action.value}') != null") { result, _ ->
                button?.visibility = if (result == "false") View.GONE else View.VISIBLE
            })
        }
    }
}
