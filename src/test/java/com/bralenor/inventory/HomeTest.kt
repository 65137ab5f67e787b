/*
 * Exercises the home screen after a manager signs in: starting and resuming a count, switching the
 * inventory type with its warning dialog, tiles that follow feature flags, and sign-out by button
 * or by session time-out. home() launches, signs in to store "1234" and only then attaches a
 * listener to EventLogger, so events holds only what is published after home is reached. close
 * detaches the listener before closing the host. Counts are seeded directly through
 * InventoryManager.saveInventory and then checked to survive navigation, sign-out or a new
 * sign-in.
 */
package com.bralenor.inventory

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.EventListener
import app.analytics.EventLogger
import app.attrs.ServiceLocator
import app.inventory.BusinessDates
import app.inventory.DialogType
import app.login.HomeFragment
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.LogEventDto
import com.bralenor.inventory.count.activity.InventoryActivity
import com.bralenor.inventory.home.activity.HomeActivity
import com.bralenor.inventory.protocol.model.Inventory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** The home screen after sign-in: the count, the inventory type, the tiles, sign-out and time-out. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val host = AppHost()
    /**
     * Collects every event published while the listener is attached, in publishing order.
     */
    private val events = mutableListOf<LogEventDto>()
    private val listener = EventListener { events += it }

    @After
    fun close() {
        // EventLogger's listeners are reached through the type rather than an instance, so this
        // listener must be removed or it would keep collecting during later tests.
        EventLogger.listeners.remove(listener)
        host.close()
    }

    private fun string(id: Int) = host.app.getString(id)

    /**
     * The listener is added after atHome, so sign-in events never reach the list; the Log Out
     * events checked later do.
     */
    private fun home() = host.launch().signIn("1234", "manager", "Count1234!").atHome().also { EventLogger.addListener(listener) }

    /**
     * Finishing the current activity and idling must lead back to home, which atHome checks.
     */
    private fun back() = host.apply { activity.finish() }.idle().atHome()

    @Test
    fun homeStartsOrResumesTheCountAndSignsOut() {
        home()
        assertEquals(string(R.string.home_menu_start), host.view<Button>(R.id.home_start_button).text)
        host.click(R.id.home_start_button).until("the count") { activity is InventoryActivity }
        val store = storage.InventoryManager.getInstance()
        // Seeds a count by copying the first item with countUnitQty 3.0 and saving it, which turns
        // Start into Resume on the home button.
        store.saveInventory(Inventory(store.inventoryItems[0]).apply { countUnitQty = 3.0 })
        back()
        assertEquals(string(R.string.home_menu_resume), host.view<Button>(R.id.home_start_button).text)
        host.click(R.id.home_start_button).until("the count") { activity is InventoryActivity }
        back()
        // Opening and leaving the count again left one saved count, not two.
        assertEquals(1, store.count)
        host.click(R.id.home_menu_sign_out).atSignIn()
        // Sign-out empties the items, clears the access token and publishes Log Out in the User
        // category.
        assertEquals(0, store.inventoryItems.size)
        assertNull(AppLocator.sessionManager.inventoryState.accessToken)
        assertTrue(events.any { it.action == "Log Out" && it.category == "User" })
    }

    @Test
    fun choosingAllItemsWarnsUntilTheWarningIsTurnedOff() {
        home()
        val home = host.fragment(HomeFragment.TAG) as HomeFragment
        // The warning is a child dialog of HomeFragment tagged with the TYPE_CHANGE_WARNING name;
        // null means it is not shown.
        fun warning() = home.childFragmentManager.findFragmentByTag(DialogType.TYPE_CHANGE_WARNING.name) as DialogFragment?
        fun type() = host.view<TextView>(R.id.home_inventory_types).text.toString()
        // The default selection reads "Daily , Night Before EFO", including the space before the
        // comma.
        assertEquals("Daily , Night Before EFO", type())
        host.click(R.id.expandableView).click(R.id.home_inventory_full)
        assertEquals(string(R.string.inventory_all_items), type())
        assertTrue(AppLocator.sessionManager.inventoryState.isAllItems)
        val dialog = warning()!!.requireView()
        // Ticking the checkbox and then the primary button must store isFullInventoryNotShowAgain.
        dialog.findViewById<CheckBox>(R.id.dialogCheckBox).apply { assertTrue(isShown) }.isChecked = true
        dialog.findViewById<View>(R.id.primaryButton).performClick()
        host.idle()
        assertTrue(ServiceLocator.getPreferences().isFullInventoryNotShowAgain)
        // Switching back to the default and then to full items again shows no warning this time.
        host.click(R.id.expandableView).click(R.id.home_inventory_default)
        assertFalse(AppLocator.sessionManager.inventoryState.isAllItems)
        host.click(R.id.expandableView).click(R.id.home_inventory_full)
        assertNull(warning())
        assertTrue(events.any { it.action == "Inventory type change" && it.values!!.contains("Don't show again") })
    }

    @Test
    fun tilesFollowTheirFlagsAndTheHeaderShowsTheStoreDay() {
        home()
        assertTrue(host.view<View>(R.id.home_menu_ll_prep_forecast).isShown && host.view<View>(R.id.home_scc_tracker).isShown)
        // Passing "" fills the reminder's format argument with nothing, matching the text as it is
        // shown.
        assertTrue(host.texts().contains(host.app.getString(R.string.expired_reminder_message, "")))
        val date = BusinessDates.format(AppLocator.sessionManager.inventoryState.processingDate)
        // The header shows the store id title and "Begin date: " followed by the processing date
        // formatted by BusinessDates.format.
        assertTrue(host.texts().containsAll(listOf(string(R.string.store_id_title), "Begin date: $date")))
        // With both flags false only inside the block, home is shown again under them and neither
        // tile may be visible.
        withFlags("prep-forecast" to false, "scc-tracker" to false) {
            (host.activity as HomeActivity).showHomeFragment()
            host.idle().atHome()
            assertFalse(host.view<View>(R.id.home_menu_ll_prep_forecast).isShown || host.view<View>(R.id.home_scc_tracker).isShown)
        }
    }

    @Test
    fun aTimedOutSessionIsLoggedOutAndSigningInAgainKeepsTheCount() {
        home()
        val store = storage.InventoryManager.getInstance()
        store.saveInventory(Inventory(store.inventoryItems[0]).apply { countUnitQty = 3.0 })
        // The help entry sits in the store menu's popup; its click listener is invoked through the
        // Robolectric shadow rather than by tapping the menu.
        host.click(R.id.store_menu_button)
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_help))
        host.idle().until("help") { activity.javaClass.simpleName == "HelpActivity" }
        assertTrue(host.texts().contains(string(R.string.help_title)))
        // A fetch time of 0 makes the session time out, so finishing Help returns to sign-in with
        // the time-out view shown.
        ServiceLocator.getPreferences().setAccessTokenFetchedTime(0)
        host.activity.finish()
        host.idle().atSignIn()
        assertTrue(host.view<View>(R.id.signInSessionTimeputView).isShown)
        assertNull(AppLocator.sessionManager.inventoryState.accessToken)
        // The time-out publishes Log Out in the Time out category, not User.
        assertTrue(events.any { it.action == "Log Out" && it.category == "Time out" })
        // The count saved before the time-out survives signing in again: one count, and the button
        // offers Resume.
        host.signIn("1234", "manager", "Count1234!").atHome()
        assertEquals(1, store.count)
        assertEquals(string(R.string.home_menu_resume), host.view<Button>(R.id.home_start_button).text)
    }
}
