/*
 * Stacks every state's view in one FrameLayout and shows only the child whose index the page
 * script returns. bindSection and recycle are passed on to every state, so each state holds the
 * same sink as the group. createView must run first, since showState does nothing without the
 * container.
 */
package navbutton

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import navbar.buttons.NavItem
import navevents.NavEventSink
import navevents.ScriptEvent

/**
 * A button with several states, one nav item each. The page script tells which state shows: its
 * result is the state's index. It runs when the button is bound and on each refresh of the bar.
 */
class NavGroup(
    private val context: AppCompatActivity,
    private val script: String,
    private val states: List<NavItem>,
    val id: String?
) : NavItem {

    private var container: FrameLayout? = null
    private var sink: NavEventSink? = null

    override fun createView(): View {
        val layout = FrameLayout(context)
        states.forEach { layout.addView(it.createView()) }
        container = layout
        showState(0)
        return layout
    }

    override fun bindSection(sink: NavEventSink) {
        this.sink = sink
        states.forEach { it.bindSection(sink) }
        refresh()
    }

    override fun recycle() {
        states.forEach { it.recycle() }
        sink = null
    }

    /**
     * Runs the state script in the page the section shows now.
     */
    override fun refresh() {
        // Quotes around the result are trimmed before parsing, and text that is not an integer
        // falls back to 0. So "2" shows the third child and abc shows the first. An index with no
        // child, such as 5 for three states, hides them all.
        sink?.handleEvent(ScriptEvent(script) { result, _ ->
            showState(result.trim('"').toIntOrNull() ?: 0)
        })
    }

    private fun showState(index: Int) {
        val layout = container ?: return
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).visibility = if (i == index) View.VISIBLE else View.GONE
        }
    }
}
