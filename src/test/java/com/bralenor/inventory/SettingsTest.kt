/*
 * Exercises the settings screen, help and demo mode, each test starting from a newly launched app
 * at sign-in. settings() waits for SettingActivity and returns its SettingsFragment, found by
 * class-name tag, so preferences can be set directly. helpShown waits for HelpActivity and checks
 * its title and sign-in heading, and leave finishes the current activity. The demo tests switch
 * the demo preference and check which requests still reach the server: no token, forecast or
 * analytics request, while the item list and the submitted count still do. They also call the demo
 * services directly with their callbacks.
 */
package com.bralenor.inventory

import android.preference.ListPreference
import android.preference.SwitchPreference
import app.attrs.ServiceLocator
import app.inventory.BusinessDates
import app.inventory.ConfirmationText
import app.login.PrepForecastFragment
import app.model.ForecastCallback
import app.model.InventoryStatus
import app.model.ModelDefaults
import app.model.OAuthCallback
import app.model.SubmitCallback
import app.screens.ConfirmationFragment
import app.screens.ErrorFragment
import app.screens.SettingsFragment
import app.sync.AppLocator
import auth.OAuthToken
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedDataDto
import com.bralenor.inventory.home.activity.HomeActivity
import com.bralenor.inventory.home.activity.SettingActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import service.request.OAuthService

/** Settings, help and demo mode, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun string(id: Int) = host.app.getString(id)

    private fun settings(): SettingsFragment {
        host.until("settings") { activity is SettingActivity }
        // Uses the activity's framework fragmentManager, which holds the settings fragment, and
        // casts the result, so a missing fragment fails the test here.
        return host.activity.fragmentManager.findFragmentByTag(SettingsFragment::class.java.simpleName) as SettingsFragment
    }

    /**
     * Waits for HelpActivity, then checks that the help title and the sign-in heading are among
     * the shown texts.
     */
    private fun AppHost.helpShown() = until("help") { activity.javaClass.simpleName == "HelpActivity" }
        .also { assertTrue(texts().containsAll(listOf(string(R.string.help_title), string(R.string.help_sign_in_heading)))) }

    private fun AppHost.leave() = apply { activity.finish() }.idle()

    @Test
    fun settingsShowTheVersionAndAskForARestartAfterAChange() {
        val settings = host.launch().atSignIn().click(R.id.signInMenuSettings).let { settings() }
        // The version preference's summary shows "4.1.0-B112", and the debug category is absent.
        assertEquals("4.1.0-B112", settings.findPreference(string(R.string.prefs_key_application_version)).summary)
        assertNull(settings.findPreference("prefs_debug_category"))
        val environment = settings.findPreference(string(R.string.prefs_universal_environment)) as ListPreference
        // Choosing QA updates the summary and shows the restart toast.
        environment.value = "QA"
        assertEquals("QA", environment.summary)
        assertEquals("Force kill the app and start again!", ShadowToast.getTextOfLatestToast())
        // Sets the environment back to the host's server, then clears the toasts so the next
        // assertion sees only the toast from the Firebase config change.
        environment.value = host.server.url()
        ShadowToast.reset()
        (settings.findPreference(string(R.string.prefs_firebase_config)) as ListPreference).value = "debug"
        assertEquals("Force kill the app and start again!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theMenusOfSignInAndTheErrorScreenOpenSettingsAndHelp() {
        // Help opened from the sign-in menu returns to sign-in once left.
        host.launch().atSignIn().click(R.id.signInMenuHelp).helpShown().leave().atSignIn()
        // A wrong password leads to the error screen, whose menu uses the same ids to open
        // settings and then help.
        host.signIn("1234", "manager", "wrong").until("the error screen") { fragment(ErrorFragment.TAG)?.isResumed == true }
        host.click(R.id.signInMenuSettings).let { settings() }
        host.leave().click(R.id.signInMenuHelp).helpShown()
    }

    @Test
    fun demoModeSignsInWithoutTheServerAndReportsTheForecastFromTheAssets() {
        host.launch().atSignIn().click(R.id.signInMenuSettings)
        (settings().findPreference(string(R.string.prefs_demo_mode)) as SwitchPreference).isChecked = true
        // Turning demo on returns to sign-in in HomeActivity with isDemo set.
        host.idle().atSignIn()
        assertTrue(host.activity is HomeActivity && AppLocator.sessionManager.inventoryState.isDemo)
        // Any credentials reach home in demo mode, and no token request reaches the server.
        host.signIn("1234", "visitor", "any").atHome()
        assertTrue(host.server.tokenRequests.isEmpty())
        // The item list is still fetched from the server in demo mode.
        assertTrue(host.server.requestLog.contains("GET /api/inventory-count-service/1234/items/count 200"))
        // The demo store title and the date from BusinessDates.demoDate head the home screen.
        assertTrue(host.texts().containsAll(listOf(string(R.string.store_id_title_demo), "Begin date: " + BusinessDates.demoDate())))
        host.click(R.id.home_menu_ll_prep_forecast)
            .until("the forecast") { fragment(PrepForecastFragment::class.java.simpleName)?.isResumed == true }
        // The six forecast items come from the assets, and no prep-forecast request reaches the
        // server.
        assertEquals(6, AppLocator.sessionManager.forecastData.foreCastedItems.size)
        assertTrue(host.texts().containsAll(listOf("10:00", "\$4,850.75")))
        assertFalse(host.server.requestLog.any { it.contains("prep-forecast") })
        // The keys "1" and "2" enter 12, in Lb.
        host.click(R.id.prep_forecast_menu_ll_inventory).startCount()
            .tapRow(R.id.location_list_view, "Freezer").tapRow(R.id.product_list_view, "Chicken Wings")
            .keys("1", "2", "Lb").click(R.id.keyboard_next_button)
        host.activity.onBackPressed()
        host.idle().finishCount().until("confirmation") { fragment(ConfirmationFragment.TAG)?.isResumed == true }
        assertTrue(host.texts().containsAll(listOf(string(R.string.confirmation_demo), "Thank you!\nYour inventory count was submitted ${ConfirmationText.demo()}.")))
        // The demo count is still submitted once to the server, but closing the confirmation sends
        // no analytics.
        assertEquals(1, host.server.getInventorySubmissions("1234").size)
        host.click(R.id.confirmation_close_button).atHome()
        assertTrue(host.server.requestLog.none { it.contains("analytics") })

        // Turning demo off restores the real OAuthService, and the next sign-in makes exactly one
        // token request.
        host.click(R.id.home_menu_sign_out).atSignIn().click(R.id.signInMenuSettings)
        (settings().findPreference(string(R.string.prefs_demo_mode)) as SwitchPreference).isChecked = false
        host.idle().signIn("1234", "manager", "Count1234!").atHome()
        assertTrue(ServiceLocator.getAuthService() is OAuthService && !AppLocator.sessionManager.inventoryState.isDemo)
        assertEquals(1, host.server.tokenRequests.size)
    }

    @Test
    fun demoServicesAnswerFromTheAppWithoutAServer() {
        host.launch()
        val assets = host.app.assets
        // The asset's data object is the expected forecast.
        val asset = JSONObject(assets.open("demo/forecast.json").reader().readText()).getJSONObject("data")
        var forecast: ForeCastedDataDto? = null
        var saved = false
        // The demo services call back before returning here, since the assertions follow without
        // any wait.
        demo.DemoReportService(assets, "https://demo.test.com/").apply {
            requestForecast("1234", null, null, object : ForecastCallback {
                override fun onForecastReady(data: ForeCastedDataDto) { forecast = data }
            }, emptyMap())
            submitInventory("1234", null, EnhancedItemsRequestDto(), null, object : SubmitCallback {
                override fun onSuccess() { saved = true }
                override fun onFailure() {}
            }, emptyMap())
        }
        assertEquals(asset.getString("processingDate"), forecast!!.processingDate)
        assertEquals(asset.getJSONArray("forecastedItems").length(), forecast!!.forecastedItems!!.size)
        assertEquals(asset.getJSONObject("quantitySums").getInt("twistsSum"), forecast!!.quantitySums!!.twistsSum)
        assertTrue(saved)

        var token: OAuthToken? = null
        // Any credentials get a token with a non-blank accessToken and a positive expiresIn.
        demo.DemoAuthService("https://demo.test.com/").requestToken(AppLocator.inventoryManager.buildLoginRequest("any", "any"), object : OAuthCallback {
            override fun onTokenReceived(received: OAuthToken) { token = received }
            override fun onNetworkError() {}
            override fun onError(errorCode: Int) {}
            override fun onRetryableError(errorCode: Int) {}
        })
        assertTrue(token!!.accessToken!!.isNotBlank() && token!!.expiresIn > 0)

        val codes = mutableListOf<Int>()
        val callback = object : ModelDefaults() { override fun onResult(response: InventoryStatus?) { codes += response!!.code } }
        demo.DemoAnalyticsService("https://demo.test.com/").apply {
            // Traced: a nifi send with "[]" answers code 0, and an activeMq send with a null
            // payload answers 4, the code UploadHelper names "Analytics file empty".
            sendNifi("1234", token, "device", callback, null, "4.1.0-B112", "[]")
            sendActiveMq("1234", token, "device", callback, null, "4.1.0-B112", null)
        }
        assertEquals(listOf(0, 4), codes)
    }
}
