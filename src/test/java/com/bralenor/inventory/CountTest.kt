/*
 * Runs counts end to end through AppHost against a server instance, asserting on screen texts,
 * toasts and what the server received. Most tests sign in, start a count, count items through the
 * keyboard and finish, then read the last inventory submission for the store. Other tests drive
 * KeyboardInput and InventoryQuantities directly, with no activity. The host is rebuilt per test
 * instance and ended after each test.
 */
package com.bralenor.inventory

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import app.dough.KeyboardFragment
import app.dough.KeyboardInput
import app.inventory.list.FillRemainingSpaceDecoration
import app.inventory.list.LocationListFragment
import app.inventory.units.InventoryQuantities
import app.inventory.units.UnitFormatter
import app.screens.ConfirmationFragment
import app.screens.ErrorFragment
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.protocol.model.Inventory
import com.bralenor.inventory.protocol.model.InventoryState
import common.UnitUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.nio.file.Files
import java.nio.file.Paths
import java.time.LocalDate

/** Counting inventory in InventoryActivity, from sign-in and "start count", against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CountTest {
    private var host = AppHost()

    @After
    fun close() = host.end()

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun string(id: Int) = host.app.getString(id)
    private fun result() = host.text(R.id.keyboard_result_view)
    /**
     * The last submission for the store; count then takes the first item with the given code and
     * throws if none matches.
     */
    private fun counts(store: String) = host.server.getInventorySubmissions(store).last()["inventoryItems"] as List<*>
    private fun count(store: String, code: String) = counts(store).map { it as Map<*, *> }.first { it["inventoryCode"] == code }
    private fun keyboardOpen() = host.fragment(KeyboardFragment.TAG) != null

    /**
     * Walks one item through the keyboard's error cases, then edits its saved count and submits
     * it.
     */
    @Test
    fun locationsItemsAndTheKeyboardSaveACount() {
        host.signIn().startCount()
        val list = (host.fragment("LocationListFragment") as LocationListFragment).locationList
        // Each location row shows its counted-of-total progress.
        assertTrue(host.texts().containsAll(listOf("Freezer", "0 of 1 counted", "Walk-in Cooler", "0 of 3 counted", "Store")))
        assertTrue(list.getItemDecorationAt(0) is FillRemainingSpaceDecoration)
        assertEquals(View.GONE, host.view<View>(R.id.locationInventoryTipText).visibility)

        host.tapRow(R.id.location_list_view, "Freezer").tapRow(R.id.product_list_view, "Chicken Wings")
        assertTrue(host.texts().containsAll(listOf("Chicken Wings", "1/1", "Lb", "Case", "Each", "Done")))
        host.keys("Lb")
        assertEquals(string(R.string.quantity_missing), toast())
        // Only five nines are kept: the sixth key exceeds the limit, raises the toast and is
        // dropped, leaving "99999".
        host.keys("9", "9", "9", "9", "9", "9")
        assertEquals(string(R.string.quantity_exceeded), toast())
        assertEquals("99999", result())
        // Five deletes empty the input, and "12" has no unit yet, so next is refused with
        // unit_missing.
        host.keys("DEL", "DEL", "DEL", "DEL", "DEL", "1", "2").click(R.id.keyboard_next_button)
        assertEquals(string(R.string.unit_missing), toast())
        // "Lb" seals 12 Lb; minus 20 would go negative, so that entry is refused and the result
        // stays "12 Lb".
        host.keys("Lb", "-", "2", "0", "Lb")
        assertEquals(string(R.string.quantity_negative_value), toast())
        assertEquals("12 Lb", result())
        // 3 x 2 gives 6 Case and 1/2 plus 3/4 gives 1.25 Each; the trailing "5 +" cannot be
        // sealed, so the toast shows and the result keeps the three entries.
        host.keys("3", "x", "2", "Case", "1/2", "3/4", "Each", "5", "+", "Each")
        assertEquals(string(R.string.error_ending_in_operator), toast())
        assertEquals("12 Lb, 6 Case, 1.25 Each", result())

        // The saved row joins the units with " // ".
        host.click(R.id.keyboard_next_button).until("the saved count") {
            !keyboardOpen() && texts().containsAll(listOf("12 Lb // 6 Case // 1.25 Each", "1 of 1 counted"))
        }
        host.tapRow(R.id.product_list_view, "Chicken Wings")
        assertEquals("12 Lb, 6 Case, 1.25 Each", result())
        // Reopening fills the keyboard with the saved count; the final assert expects 1.4 Each
        // with Lb and Case unchanged, so these keys edit only the Each entry from 1.25 to 1.4.
        host.keys("DEL", "DEL", "DEL", "4", "Each").click(R.id.keyboard_next_button)
        host.activity.onBackPressed()
        host.idle().finishCount().until("confirmation") { fragment(ConfirmationFragment.TAG) != null }
        val wings = count("1234", "WNG01")
        assertEquals(listOf(12.0, 6.0, 1.4), listOf(wings["countUnitQty"], wings["orderUnitQty"], wings["portionUnitQty"]))
    }

    /**
     * Counts dough per day on two tabs and checks both the dough payload and the count sent for
     * it.
     */
    @Test
    fun doughTabsCountByDateAndAreSentWithTheCounts() {
        host.signIn().startCount().tapRow(R.id.location_list_view, "Walk-in Cooler").tapRow(R.id.product_list_view, "Dough 12 Inch")
        // Month and day without zero padding: March 5 reads "3/5".
        val day = { d: Long -> LocalDate.now().plusDays(d).let { "${it.monthValue}/${it.dayOfMonth}" } }
        // Two tab nodes plus one node per day for today and the next two, each starting at "0".
        assertEquals(setOf(listOf("Trays"), listOf("Patties"), listOf("0", day(0)), listOf("0", day(1)), listOf("0", day(2))), host.doughNodes().keys)
        // "4" then "0" then a delete leaves 4 on today's node.
        host.keys("4", "0", "DEL")
        assertTrue(listOf("4", day(0)) in host.doughNodes().keys)
        host.tapDough("Patties").tapDough(day(1)).keys("3")
        assertTrue(listOf("3", day(1)) in host.doughNodes().keys)
        // Going back to Trays shows today's 4 again, so each tab keeps its own days.
        host.tapDough("Trays")
        assertTrue(listOf("4", day(0)) in host.doughNodes().keys)
        // Next then previous lands on the same product with the tray count still held.
        host.click(R.id.keyboard_next_button).click(R.id.keyboard_previous_button)
        assertEquals("Dough 12 Inch", host.text(R.id.keyboard_product_name_view))
        assertTrue(listOf("4", day(0)) in host.doughNodes().keys)
        host.click(R.id.keyboard_next_button).click(R.id.keyboard_next_button)
            .until("the dough count saved") { texts().containsAll(listOf("4 Tray // 3 Patty", "1 of 3 counted")) }

        host.activity.onBackPressed()
        host.idle().finishCount().until("confirmation") { fragment(ConfirmationFragment.TAG) != null }
        // single throws unless there is exactly one payload holding exactly one item.
        val dough = (host.server.getIxveVelPayloads("1234").single()["ixveVel"] as List<*>).single() as Map<*, *>
        assertEquals("DGH12", dough["code"])
        assertEquals(listOf(listOf(LocalDate.now().toString(), 4L, "tray"), listOf(LocalDate.now().plusDays(1).toString(), 3L, "patty")),
            (dough["dates"] as List<*>).map { it as Map<*, *>; listOf(it["date"], it["quantity"], it["unit"]) })
        // Trays land in countUnitQty and patties in portionUnitQty.
        assertEquals(listOf(4.0, 3.0), count("1234", "DGH12").let { listOf(it["countUnitQty"], it["portionUnitQty"]) })
    }

    /**
     * An excess variance is first reviewed and lowered, then the count is committed as it stands.
     */
    @Test
    fun excessVariancesAreReviewedOrCommitted() {
        host.signIn().startCount().tapRow(R.id.location_list_view, "Walk-in Cooler").tapRow(R.id.product_list_view, "Cheese Mozzarella")
        host.keys("6", "0", "Lb").click(R.id.keyboard_next_button).activity.onBackPressed()
        host.idle().activity.onBackPressed()
        // Two back presses return to the location list before finishing.
        host.idle().finishCount().until("the variance dialog") { fragment("EXCESS_VARIANCES")?.isResumed == true }
        // The secondary button opens the review list with the counted 60 Lb.
        host.dialogButton("EXCESS_VARIANCES", R.id.secondaryButton)
        assertTrue(host.texts().containsAll(listOf(string(R.string.excess_variance_title), "Cheese Mozzarella", "60 Lb")))

        host.view<android.view.ViewGroup>(R.id.excess_variance_rows).getChildAt(0).performClick()
        host.click(R.id.productLocationQty)
        assertTrue(host.texts().containsAll(listOf("Walk-in Cooler", string(R.string.save_changes))))
        // Three deletes clear "60 Lb"; 55 Lb is saved, which moves the count to VARIANCE_DONE and
        // closes the keyboard.
        host.keys("DEL", "DEL", "DEL", "5", "5", "Lb").click(R.id.keyboard_next_button)
        assertEquals(InventoryState.VARIANCE_DONE, AppLocator.stateManager.inventoryState.value)
        assertTrue(!keyboardOpen() && host.fragment("LocationListFragment") != null)

        host.finishCount().until("the variance dialog") { fragment("EXCESS_VARIANCES")?.isResumed == true }
        // The primary button commits despite the variance.
        host.dialogButton("EXCESS_VARIANCES", R.id.primaryButton)
        assertTrue(host.fragment(ConfirmationFragment.TAG) != null)
        // Two submissions, the first with 60 and the second with the reviewed 55.
        assertEquals(listOf(60.0, 55.0), host.server.getInventorySubmissions("1234").map { s ->
            (s["inventoryItems"] as List<*>).map { it as Map<*, *> }.first { it["inventoryCode"] == "CHS01" }["countUnitQty"] })
        // After commit no item of the Daily type is left modified.
        assertEquals(0, storage.InventoryManager.getInstance().modifiedCount(listOf("Daily")))
    }

    /**
     * Shows the empty-count toast, the offline screen and one error screen per server status.
     */
    @Test
    fun submitFailuresShowTheirScreens() {
        // The data folder is copied so the store file can be rewritten without touching the files
        // under stubs.
        val data = Files.createTempDirectory("standin")
        Paths.get("stubs/server/data").toFile().copyRecursively(data.toFile())
        host.server.stop()
        host = AppHost(StandInServer.start(0, data))
        // Store 4321 has nothing counted yet, so finishing only raises the empty-inventory toast.
        host.signIn("4321", "Count4321!").startCount().finishCount()
        assertEquals(string(R.string.submit_empty_inventory), toast())

        val network = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = network.activeNetworkInfo
        // With no active network the finish shows the offline screen, and retry returns to the
        // list with its tip shown.
        shadowOf(network).setActiveNetworkInfo(null)
        host.finishCount()
        assertTrue(string(R.string.no_network_title) in host.texts())
        host.click(R.id.error_retry_button)
        assertEquals(View.VISIBLE, host.view<View>(R.id.locationInventoryTipText).visibility)
        shadowOf(network).setActiveNetworkInfo(connected)

        // One counted item so later submits are not empty.
        host.tapRow(R.id.location_list_view, "Freezer").tapRow(R.id.product_list_view, "Chicken Wings").keys("2", "Lb")
            .click(R.id.keyboard_next_button).activity.onBackPressed()
        val store = data.resolve("stores/4321.json")
        val json = Files.readString(store)
        for ((status, title) in listOf(403 to R.string.wrong_credential_title, 208 to R.string.inventory_disabled_title,
            500 to R.string.server_failure_title, 401 to R.string.re_login_title)) {
            // Each pass rewrites from the same original text, so only one status replaces the
            // stored 401: 500 maps to server_failure_title.
            Files.writeString(store, json.replace("\"submitStatus\": 401", "\"submitStatus\": $status"))
            host.idle().finishCount().until("the error for $status") { fragment(ErrorFragment.TAG) != null }
            assertTrue("$status", string(title) in host.texts())
            host.click(R.id.error_retry_button)
        }
        // After the last pass, retry on the 401 re-login screen leaves the login screen open.
        assertTrue(host.fragment(app.login.LoginFragment.logTag) != null)
    }

    /**
     * Keeps only the last history string, which reads as the keyboard's result line.
     */
    private class Shown : KeyboardInput.InputListener {
        var result = ""
        override fun onFunctionRemoved(function: String) {}
        override fun onQuantityMissing(function: String) {}
        override fun onInputReset() {}
        override fun onExpressionChanged(expression: String) {}
        override fun onOperatorReplaced() {}
        override fun onHistoryChanged(history: String) { result = history }
        override fun onNegativeResult() {}
        override fun onOverflow() {}
    }

    @Test
    fun keyboardExpressionsAndThePreFilledCountReadBack() {
        val shown = Shown()
        val units = listOf("Lb", "Case", "Each")
        val input = KeyboardInput(units, shown)
        fun press(vararg keys: String) = keys.forEach { if (it == "DEL") input.deleteLast() else input.onKeyPressed(it) }
        // The second point adds nothing, so 12.5 / 5 gives 2.5 Lb; "- 1 3" is still open and
        // follows it as "13".
        press("1", "2", ".", ".", "5", "/", "5", "Lb", "-", "1", "3")
        assertEquals("2.5 Lb, 13", shown.result)
        press("DEL")
        assertEquals("2.5 Lb, 1", shown.result)
        // "Lb" seals 2.5 - 1 = 1.5 Lb, and 1 plus 1/3 shows to four places as 1.3333 Each.
        press("Lb", "2", "Case", "1", "1/3", "Each")
        assertEquals("1.5 Lb, 2 Case, 1.3333 Each", shown.result)

        val item = Inventory().apply { countUnit = "Lb"; orderUnit = "Case"; portionUnit = "Each" }
        // The history is parsed into units and written into the item's quantities.
        InventoryQuantities.applyQuantities(item, UnitUtils.buildUnitList(shown.result, InventoryQuantities.getUnitTypes(item)), true)
        assertEquals(listOf(1.5, 2.0, 1.3333), listOf(item.countUnitQty, item.orderUnitQty, item.portionUnitQty))
        // Formatting the item and parsing that text back gives the same result line.
        KeyboardInput(units, shown).setExpressionFromText(UnitFormatter.formatInventory(item))
        assertEquals("1.5 Lb, 2 Case, 1.3333 Each", shown.result)
    }

    /**
     * Offline, opening a location shows the tip fully visible; after an error screen and retry,
     * the product list still names its location.
     */
    @Test
    fun theListsComeBackWithTheirContent() {
        host.signIn().startCount()
        val network = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connected = network.activeNetworkInfo
        shadowOf(network).setActiveNetworkInfo(null)
        host.tapRow(R.id.location_list_view, "Walk-in Cooler")
        val tip = host.view<View>(R.id.locationInventoryTipText)
        // Alpha 1 and no translation, so the tip is shown in place rather than animating.
        assertEquals(listOf<Any>(View.VISIBLE, 1f, 0f), listOf(tip.visibility, tip.alpha, tip.translationY))
        shadowOf(network).setActiveNetworkInfo(connected)
        (host.activity as com.bralenor.inventory.count.activity.InventoryActivity).showError("Connectivity", 1002, 0)
        host.idle().click(R.id.error_retry_button).tapRow(R.id.product_list_view, "Cheese Mozzarella")
        assertEquals("Walk-in Cooler", host.text(R.id.product_list_location_name_view))
    }

    /**
     * The content provider's row count does not depend on the projection, and new items reach the
     * location list without any user action.
     */
    @Test
    fun theProviderKeepsTheRowsAndRefreshesTheLocations() {
        host.signIn().startCount()
        fun rows(projection: Array<String>?) = host.app.contentResolver.query(storage.InventoryContract.INVENTORY_URI, projection, null, null, null)!!.use { it.count }
        assertEquals(rows(arrayOf(storage.InventoryContract.ID)), rows(null))
        storage.InventoryManager.getInstance().setInventoryItems(listOf(com.bralenor.ecommerce.inventory.dto.InventoryItemDto().apply {
            inventoryName = "Flour"; inventoryCode = "FLR01"; countLocationCode = "DRY"; countLocationDescription = "Dry Storage"
            countTypeDescription = "Daily"; countUnit = "Bag"
        }))
        // A new location code gives a new row within five seconds.
        host.until("the new location", 5_000) { "Dry Storage" in texts() }
    }

    /**
     * Toggling the full count type twice adds its warning dialog only once.
     */
    @Test
    fun theCountTypeWarningIsShownOnce() {
        host.signIn().click(R.id.expandableView).click(R.id.home_inventory_full).click(R.id.expandableView).click(R.id.home_inventory_full)
        val home = host.fragment(app.login.HomeFragment.TAG) as app.login.HomeFragment
        assertEquals(1, home.childFragmentManager.fragments.count { it.tag == app.inventory.DialogType.TYPE_CHANGE_WARNING.name })
    }

    /**
     * An unknown unit or a null list leaves the stored quantities untouched.
     */
    @Test
    fun quantitiesWithAnUnknownUnitOrNoListKeepTheCounts() {
        val item = Inventory().apply { countUnit = "Lb"; orderUnit = "Case"; portionUnit = "Each"; countUnitQty = 5.0; orderUnitQty = 2.0 }
        // "Bag" is not among the item's units, so the 5 and 2 counts stay.
        InventoryQuantities.applyQuantities(item, UnitUtils.buildUnitList("3 Lb, 1 Bag", InventoryQuantities.getUnitTypes(item)), true)
        assertEquals(listOf(5.0, 2.0), listOf(item.countUnitQty, item.orderUnitQty))
        // A null list records no updated units.
        InventoryQuantities.applyQuantities(item, null, true)
        assertEquals(emptyList<String>(), item.updatedUnits)
    }
}
