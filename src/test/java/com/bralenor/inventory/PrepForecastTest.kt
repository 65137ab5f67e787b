/*
 * Exercises the prep-forecast report opened from the home tile: the table built from the forecast
 * the server returns, editing cells, saving to the server or failing to, discarding edits, and how
 * totals and tray counts change with the store's items and the dough flag. The helpers read the
 * screen. rows skips the first three children of the table, cells takes the shown text of each
 * row, summary takes the shown summary values, and dialog finds a child dialog of the report by
 * tag only while it is showing. saved reads the edits the server received for store "1234". launch
 * runs before each test, and close restores the flags system property, which one test changes.
 */
package com.bralenor.inventory

import android.content.Context
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.View
import android.widget.TableLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.forecast.ui.PrepForecastRow
import app.login.HomeFragment
import app.login.LoginFragment
import app.login.PrepForecastFragment
import app.screens.ErrorFragment
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.ForeCastedDataDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedItemDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedProductInfo
import com.bralenor.inventory.home.activity.HomeActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Json
import java.io.File
import java.text.NumberFormat

/** The prep-forecast report: shown after sign-in from the home tile, edited, saved or discarded. */
@RunWith(RobolectricTestRunner::class)
class PrepForecastTest {
    private val host = AppHost()
    /**
     * Read when the instance is created, before any test changes it; null means the property was
     * unset.
     */
    private val flags = System.getProperty("launchdarkly.flags")

    @Before
    fun launch() {
        host.launch()
    }

    @After
    fun close() {
        host.close()
        // Puts the flags property back as it was, clearing it if it was unset, so a changed flags
        // file does not reach later tests.
        if (flags == null) System.clearProperty("launchdarkly.flags") else System.setProperty("launchdarkly.flags", flags)
    }

    /**
     * Waits for the login fragment in HomeActivity, signs in, then waits until home is resumed and
     * the session's forecastData holds items, so the report can be opened straight away.
     */
    private fun signIn(store: String, password: String): AppHost =
        host.until("sign-in") { activity is HomeActivity && fragment(LoginFragment.logTag)?.isResumed == true }
            .type(R.id.marketAutoCompleteTextView, host.app.getString(R.string.market_ireland))
            .type(R.id.storeTextInput, store).type(R.id.loginUserIdView, "manager").type(R.id.loginUserPasswardView, password)
            .click(R.id.loginSignInButton)
            .until("home with the forecast") { fragment(HomeFragment.TAG)?.isResumed == true && AppLocator.sessionManager.forecastData.foreCastedItems != null }

    private fun openReport(store: String = "1234", password: String = "Count1234!"): AppHost =
        signIn(store, password).click(R.id.home_menu_ll_prep_forecast).until("the report") { report()?.isResumed == true }

    /**
     * The report fragment is tagged with its class's simple name; a null result means it is not
     * there.
     */
    private fun report() = host.fragment(PrepForecastFragment::class.java.simpleName) as PrepForecastFragment?
    private fun rows() = host.view<TableLayout>(R.id.prep_forecast_report_tl_table).let { t -> (3 until t.childCount).map { t.getChildAt(it) as PrepForecastRow } }
    /**
     * Hidden columns are filtered out, so a row's length follows the shown columns: four entries
     * for store 1234 and five for 4321, whose twists column shows.
     */
    private fun cells() = rows().map { r ->
        listOf(r.timeColumnTextView, r.parm16pcBiteColumnEditText, r.twistsColumnEditText, r.panColumnEditText, r.stuffyCheesyColumnEditText)
            .filter { it.isShown }.map { it.text.toString() }
    }
    /**
     * Daily sales, the 12" dough trays and the 14" dough trays, each kept only if shown.
     */
    private fun summary() = listOf(R.id.prep_forecast_tv_daily_saled, R.id.prep_forecast_tv_12_dough, R.id.prep_forecast_tv_14_dough)
        .map { host.view<TextView>(it) }.filter { it.isShown }.map { it.text.toString() }
    /**
     * takeIf drops a dialog that exists but is no longer showing, so a dismissed dialog reads as
     * null.
     */
    private fun dialog(type: String) = (report()!!.childFragmentManager.findFragmentByTag(type) as DialogFragment?)?.dialog?.takeIf { it.isShowing }
    /**
     * Idles so the dialog is built, clicks the chosen button (primary by default), then idles
     * again so the click's effects settle before the caller checks them.
     */
    private fun answer(type: String, button: Int = R.id.primaryButton) = host.idle().apply { dialog(type)!!.findViewById<View>(button).performClick() }.idle()
    /**
     * Each PUT the server received becomes its data.ForecastedItems rows with null values removed,
     * so a row keeps only ForecastHour and the fields that carry a value.
     */
    private fun saved() = host.server.getForecastEdits("1234").map { ((it["data"] as Map<*, *>)["ForecastedItems"] as List<*>).filterIsInstance<Map<*, *>>().map { r -> r.filterValues { v -> v != null } } }

    @Test
    fun reportShowsTheServedForecastAndASavedEditReachesTheServer() {
        openReport()
        @Suppress("UNCHECKED_CAST")
        val served = (Json.parse(File("stubs/server/data/forecast/1234.json").readText()) as Map<String, Any>)
        val items = served["forecastedItems"] as List<Map<String, Any>>
        val columns = listOf("bites16Pc", "pan", "stuffedCheesyBread")
        // Each row is the hour followed by bites16Pc, pan and stuffedCheesyBread, and then a Total
        // row sums each column; the cast shows the parser gives whole numbers as Long.
        assertEquals(items.map { r -> listOf(r["forecastHour"].toString()) + columns.map { r[it].toString() } } +
            listOf(listOf("Total") + columns.map { c -> items.sumOf { (it[c] as Long) }.toString() }), cells())
        // The bites label and daily sales of 4850.75 in the default currency format must show, and
        // the twists label must not.
        assertTrue(host.texts().containsAll(listOf(host.app.getString(R.string.prep_forecast_bites), NumberFormat.getCurrencyInstance().format(4850.75))))
        assertFalse(host.texts().contains(host.app.getString(R.string.prep_forecast_twists)))
        // Only two summary values show here: the sales and 6 pan trays, with the 14" value hidden.
        assertEquals(listOf(NumberFormat.getCurrencyInstance().format(4850.75), "6"), summary())

        host.click(R.id.prep_forecast_iv_edit)
        val pan = rows()[0].panColumnEditText
        assertTrue(pan.isEnabled)
        pan.setText("9")
        // An edited cell turns blue.
        assertEquals(host.app.getColor(R.color.blue), pan.currentTextColor)
        host.click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the success dialog") { dialog("EDIT_UPDATE_SUCCESS") != null }
        // Only the edited row carries a value: the first row sends ForecastHour 10:00 with Pan 9,
        // and every other row sends only its ForecastHour.
        assertEquals(listOf(listOf(mapOf("ForecastHour" to "10:00", "Pan" to 9L)) + items.drop(1).map { mapOf("ForecastHour" to it["forecastHour"]) }), saved())
        // Pan total 32 + 7 = 39; bites 27 and stuffed 17 count half: ceil((13.5 + 39 + 8.5) / 8) = 8 trays
        assertEquals(listOf("Total", "27", "39", "17"), cells().last())
        assertEquals("8", summary()[1])
        // After a successful save the report leaves edit mode and the cell is disabled again.
        assertFalse(pan.isEnabled || report()!!.isEditing)
    }

    @Test
    fun closeDiscardsTheEditsAndLeavingWhileEditingAsksFirst() {
        openReport()
        // A snapshot of the cells before editing, compared after each discard.
        val before = cells()
        host.click(R.id.prep_forecast_iv_edit)
        rows()[1].stuffyCheesyColumnEditText.setText("12")
        host.click(R.id.prep_forecast_iv_close)
        // Confirming the close prompt restores the snapshot, turns the edited text black again and
        // ends edit mode.
        answer("EDIT_CLOSE_CONFIRMED")
        assertEquals(before, cells())
        assertEquals(host.app.getColor(R.color.black), rows()[1].stuffyCheesyColumnEditText.currentTextColor)
        assertFalse(report()!!.isEditing || rows()[1].stuffyCheesyColumnEditText.isEnabled)

        host.click(R.id.prep_forecast_iv_edit)
        rows()[0].panColumnEditText.setText("5")
        // Back, Inventory and Sign out each ask first; keep editing, then discard
        for (leave in listOf({ host.activity.onBackPressed() }, { host.click(R.id.prep_forecast_menu_ll_inventory) })) {
            leave()
            // The secondary button keeps editing: the report stays resumed and in edit mode after
            // each way of leaving.
            answer("EDIT_CLOSE_CONFIRMED", R.id.secondaryButton)
            assertTrue(report()!!.isResumed && report()!!.isEditing)
        }
        host.click(R.id.prep_forecast_menu_ll_sign_out)
        // Confirming the sign-out prompt discards the edit, so the cells again match the snapshot.
        answer("EDIT_CLOSE_CONFIRMED")
        assertEquals(before, cells())
        // From home the report is opened again without edits, and sign-out then goes straight to
        // sign-in without a prompt.
        host.click(R.id.prep_forecast_menu_ll_inventory).until("home") { fragment(HomeFragment.TAG)?.isResumed == true }
        host.click(R.id.home_menu_ll_prep_forecast).until("the report") { report()?.isResumed == true }
            .click(R.id.prep_forecast_menu_ll_sign_out).until("sign-in") { fragment(LoginFragment.logTag)?.isResumed == true }
        // None of the edits in this test reached the server.
        assertTrue(saved().isEmpty())
        // Signing in again puts the progress screen on the back stack while the old report still listens to it
        signIn("1234", "Count1234!")
    }

    @Test
    fun failedSaveKeepsEditingAndOfflineSaveShowsTheNoNetworkError() {
        openReport()
        host.click(R.id.prep_forecast_iv_edit)
        rows()[2].panColumnEditText.setText("1")
        // Points the environment preference at an address whose requests fail, so the save fails.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("prefs_universal_environment", "http://127.0.0.1:1/").commit()
        host.click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the failure dialog") { dialog("EDIT_UPDATE_FAILED") != null }
        // A failed save keeps edit mode, the cell enabled and the typed value "1".
        assertTrue(report()!!.isEditing && rows()[2].panColumnEditText.isEnabled)
        assertEquals("1", rows()[2].panColumnEditText.text.toString())
        answer("EDIT_UPDATE_FAILED")

        // With no active network, confirming opens the no-network ErrorFragment instead of the
        // failure dialog, and the report stays in edit mode.
        shadowOf(host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        host.click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the no-network error") { fragment(ErrorFragment.TAG)?.isResumed == true }
        assertTrue(host.texts().contains(host.app.getString(R.string.no_network_title)))
        assertTrue(report()!!.isEditing)
        // Neither attempt reached the server: the first went to the failing address and the second
        // was stopped offline.
        assertTrue(host.server.requestLog.none { it.startsWith("PUT") })
    }

    @Test
    fun totalsFollowTheStoreSettingAndTheDoughFlag() {
        // A store whose items lack bites16Pc shows parm bites and twists; twists and parm bites count half a slot
        openReport("4321", "Count4321!")
        assertTrue(host.texts().containsAll(listOf(host.app.getString(R.string.prep_forecast_parm_bites), host.app.getString(R.string.prep_forecast_twists))))
        // Store 4321's served totals, with a twists column: parm bites 18, twists 24, pan 14 and
        // stuffed 10.
        assertEquals(listOf("Total", "18", "24", "14", "10"), cells().last())
        host.click(R.id.prep_forecast_iv_edit)
        // Raising row 0's twists to 14 moves the twists total from 24 to 32.
        rows()[0].twistsColumnEditText.setText("14")
        host.click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the success dialog") { dialog("EDIT_UPDATE_SUCCESS") != null }
        // ceil((32 / 2 + 18 / 2 + 14) / 8) = 5 pan trays; the 14" trays stay hidden while the dough flag is on
        assertEquals(listOf("Total", "18", "32", "14", "10"), cells().last())
        // Store 4321 shows sales of 2100.50 and 5 pan trays, with the 14" value hidden.
        assertEquals(listOf(NumberFormat.getCurrencyInstance().format(2100.5), "5"), summary())

        // Dough flag off: stuffed cheesy bread leaves the pan trays and shows as 14" trays
        val off = File.createTempFile("flags", ".json").apply { deleteOnExit(); writeText(File("stubs/flags.json").readText().replace("\"dough-14-inch\": true", "\"dough-14-inch\": false")) }
        // The changed flags file is read once the test signs out and opens the report again.
        System.setProperty("launchdarkly.flags", off.path)
        // Dismisses the success dialog and signs out so the next sign-in picks up the flags.
        answer("EDIT_UPDATE_SUCCESS").click(R.id.prep_forecast_menu_ll_sign_out)
        openReport()
        // With the flag off a third summary value shows: sales, 6 pan trays and 9 14" trays as
        // served.
        assertEquals(listOf(NumberFormat.getCurrencyInstance().format(4850.75), "6", "9"), summary())
        // Editing and confirming without changes recomputes the trays from the current cells.
        host.click(R.id.prep_forecast_iv_edit).click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the success dialog") { dialog("EDIT_UPDATE_SUCCESS") != null }
        // ceil((27 / 2 + 32) / 8) = 6 pan trays, ceil(17 / 12) = 2 14" trays
        assertEquals(listOf(NumberFormat.getCurrencyInstance().format(4850.75), "6", "2"), summary())

        // The bites setting: every item has bites16Pc, or there are none
        fun item(bites: Boolean) = ForeCastedItemDto(bites16Pc = if (bites) ForeCastedProductInfo() else null)
        // shouldUseBites16Pc gives true for an empty list and for items that all have bites16Pc,
        // and false for a mixed list or when there is no list at all.
        assertTrue(ForeCastedDataDto(forecastedItems = listOf()).shouldUseBites16Pc())
        assertTrue(ForeCastedDataDto(forecastedItems = listOf(item(true), item(true))).shouldUseBites16Pc())
        assertFalse(ForeCastedDataDto(forecastedItems = listOf(item(true), item(false))).shouldUseBites16Pc())
        assertFalse(ForeCastedDataDto().shouldUseBites16Pc())
    }

    @Test
    fun anItemWithoutTwistsIsSavedWhereTheTwistsColumnShows() {
        signIn("4321", "Count4321!")
        // Clears the third item's twists in the session's forecast before the report is opened, so
        // the table is built without it.
        AppLocator.sessionManager.forecastData.foreCastedItems[2].twists = null
        host.click(R.id.home_menu_ll_prep_forecast).until("the report") { report()?.isResumed == true }
        host.click(R.id.prep_forecast_iv_edit).click(R.id.prep_forecast_iv_confirm)
        answer("EDIT_CONFIRMED").until("the success dialog") { dialog("EDIT_UPDATE_SUCCESS") != null }
        // Twists 6 + 8, the item without twists counting none
        assertEquals(listOf("Total", "18", "14", "14", "10"), cells().last())
    }
}
