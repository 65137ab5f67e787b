package com.bralenor.inventory

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.dough.KeyboardKey
import app.dough.KeyboardLayout
import app.inventory.list.LocationListFragment
import app.login.HomeFragment
import app.login.LoginFragment
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.home.activity.HomeActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A count's steps as a user takes them, for the count and feedback tests. */

/**
 * Closes the app, then runs what the main thread still has due within a second: Compose's
 * dispatcher stays stuck for the next test if its posted frame is dropped with the looper.
 */
fun AppHost.end() {
    close()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

fun AppHost.signIn(store: String = "1234", password: String = "Count1234!"): AppHost =
    launch().until("sign-in") { activity is HomeActivity && fragment(LoginFragment.logTag) != null }
        .type(R.id.marketAutoCompleteTextView, app.getString(R.string.market_ireland))
        .type(R.id.storeTextInput, store).type(R.id.loginUserIdView, "manager").type(R.id.loginUserPasswardView, password)
        .click(R.id.loginSignInButton)
        .until("home") { fragment(HomeFragment.TAG)?.isResumed == true }

fun AppHost.startCount(): AppHost = click(R.id.home_start_button)
    .until("the locations") { (fragment("LocationListFragment") as? LocationListFragment)?.locationList?.adapter != null }

fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the row of the list [list] that shows [text]. */
fun AppHost.tapRow(list: Int, text: String): AppHost {
    fun row() = view<RecyclerView>(list).let { rows -> (0 until rows.childCount).map { rows.getChildAt(it) } }
        .firstOrNull { text in it.texts() }
    until("the row $text") { row() != null }
    row()!!.performClick()
    return idle()
}

fun AppHost.text(id: Int) = view<TextView>(id).text.toString()

/** Presses keyboard keys: the grid's, the 3/4 key and the unit buttons, by their labels. */
fun AppHost.keys(vararg labels: String): AppHost {
    val grid = KeyboardLayout.createKeys().map { (it as KeyboardKey).label }
    for (label in labels) {
        val units = view<ViewGroup>(R.id.keyboard_unit_types_container)
        when {
            label == "3/4" -> view<View>(R.id.keyboard_three_fourth_button)
            label in grid -> view<GridView>(R.id.keyboard_grid_view).getChildAt(grid.indexOf(label))
            else -> (0 until units.childCount).map { units.getChildAt(it) }.first { it.texts() == listOf(label) }
        }.performClick()
        idle()
    }
    return this
}

fun AppHost.finishCount(): AppHost =
    until("the finish button") { activity.findViewById<View>(R.id.location_finish_button) != null }.click(R.id.location_finish_button)

/** Presses a button of the dialog shown under [tag]. */
fun AppHost.dialogButton(tag: String, id: Int): AppHost {
    (fragment(tag) as DialogFragment).dialog!!.findViewById<View>(id).performClick()
    return idle()
}

/** The clickable nodes of the dough tabs (Compose), each with its texts. */
fun AppHost.doughNodes(): Map<List<String>, SemanticsNode> {
    // Compose recomposes on a display frame, which comes once the clock moves on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    val root = view<ComposeView>(R.id.compose_dough_count).getChildAt(0) as ViewRootForTest
    val nodes = mutableListOf<SemanticsNode>()
    fun walk(node: SemanticsNode) {
        nodes += node
        node.children.forEach(::walk)
    }
    walk(root.semanticsOwner.rootSemanticsNode)
    return nodes.filter { SemanticsActions.OnClick in it.config }
        .associateBy { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
}

fun AppHost.tapDough(text: String): AppHost {
    doughNodes().entries.first { text in it.key }.value.config[SemanticsActions.OnClick].action!!()
    return idle()
}
