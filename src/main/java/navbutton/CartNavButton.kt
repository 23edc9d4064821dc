/*
 * Builds the cart button of the nav bar from the NavButton's layout and keeps its count label in
 * step with the cart repository. createView inflates and binds the layout, shows the current count
 * and registers as a listener, so onAdded and onChanged rewrite the label. Clicks go through the
 * action's event to the sink set by bindSection. A click before bindSection or after recycle sends
 * nothing, since the sink is null then.
 */
package navbutton

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import action.ActionTarget
import app.config2.ConfigStyle
import app.web.core.CartListener
import app.web.core.CartRepository
import com.hudsonsbay.android.R
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import navbar.buttons.CartButtonInflater
import navbar.buttons.NavButton
import navbar.buttons.NavItem
import navevents.NavEventSink

/**
 * The nav bar's cart button: the button variant's layout with the cart count from the repository.
 */
class CartNavButton(
    private val context: AppCompatActivity,
    private val button: NavButton,
    private val action: ActionTarget,
    private val zeroVisibility: ZeroVisibility,
    private val cartRepository: CartRepository,
    private val style: ConfigStyle,
    val id: String?
) : NavItem, CartListener {

    private var sink: NavEventSink? = null
    private var countView: TextView? = null

    override fun createView(): View {
        val view = LayoutInflater.from(context).inflate(button.getLayoutRes(), null)
        button.bindView(view)
        countView = view.findViewById(R.id.cardButtonText)
        // The count is shown before the listener is registered, so the label is filled even if no
        // change ever arrives.
        showCount(cartRepository.getCount())
        cartRepository.addListener(this)
        view.setOnClickListener {
            action.toEvent()?.let { event -> sink?.handleEvent(event) }
        }
        GlobalScope.launch(Dispatchers.Main) {
            CartButtonInflater(view, button, style).inflate()
        }
        return view
    }

    override fun bindSection(sink: NavEventSink) {
        this.sink = sink
    }

    override fun recycle() {
        sink = null
    }

    override fun onAdded(count: Int) {
        showCount(count)
    }

    override fun onChanged(count: Int) {
        showCount(count)
    }

    private fun showCount(count: Int) {
        val text = countView ?: return
        text.text = count.toString()
        // Example: a count of 0 with Hidden gives GONE; a count of 0 with Shown, or any nonzero
        // count such as 3, gives VISIBLE.
        text.visibility = if (count == 0 && zeroVisibility == ZeroVisibility.Hidden) View.GONE else View.VISIBLE
    }
}
