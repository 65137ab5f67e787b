package com.bralenor.inventory

import android.net.ConnectivityManager
import android.widget.AutoCompleteTextView
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.inventory.DialogType
import app.login.HomeFragment
import app.login.LoginFragment
import app.screens.ErrorFragment
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.inventory.home.activity.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.time.Duration

fun AppHost.atSignIn() = until("sign-in") { fragment(LoginFragment.logTag)?.isResumed == true }

fun AppHost.signIn(store: String, user: String, password: String, market: Int = R.string.market_ireland): AppHost =
    atSignIn().type(R.id.marketAutoCompleteTextView, app.getString(market))
        .type(R.id.storeTextInput, store).type(R.id.loginUserIdView, user).type(R.id.loginUserPasswardView, password)
        .click(R.id.loginSignInButton)

fun AppHost.atHome() = until("home") { fragment(HomeFragment.TAG)?.isResumed == true }

/** Runs [block] with the feature flags of stubs/flags.json changed by [changes]. */
fun withFlags(vararg changes: Pair<String, Boolean>, block: () -> Unit) {
    val file = File.createTempFile("flags", ".json").apply { deleteOnExit() }
    file.writeText(File("stubs/flags.json").readText().let { text ->
        changes.fold(text) { t, (key, on) -> t.replace(Regex("\"$key\": *\\w+"), "\"$key\": $on") }
    })
    System.setProperty("launchdarkly.flags", file.path)
    try { block() } finally { System.clearProperty("launchdarkly.flags") }
}

/** Sign-in, against the stand-in server, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    private fun string(id: Int) = host.app.getString(id)

    @Test
    fun signInLoadsTheStoreAndShowsHome() {
        host.launch().signIn("1234", "manager", "Count1234!").atHome()
        val request = host.server.tokenRequests.single()
        assertEquals(listOf("manager@1234", "password", "IRELAND"), listOf(request["username"], request["grant_type"], request["market"]))
        assertTrue(request["authorization"]!!.startsWith("Basic "))
        assertEquals(host.server.issuedTokens.keys.single(), AppLocator.sessionManager.inventoryState.accessToken())
        assertTrue(host.server.requestLog.contains("GET /api/inventory-count-service/1234/items/count 200"))
        assertEquals(8, storage.InventoryManager.getInstance().inventoryItems.size)
        assertEquals(listOf("Daily", "Night Before EFO"), AppLocator.sessionManager.inventoryState.items)
    }

    @Test
    fun aNewUserChoosesAMarketOfTheConfigBeforeSigningIn() {
        host.launch().atSignIn()
        val market = host.view<AutoCompleteTextView>(R.id.marketAutoCompleteTextView)
        assertTrue(market.isShown)
        assertEquals(string(R.string.market_select), market.text.toString())
        market.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        host.until("the market list") { market.isPopupShowing && market.adapter.count > 1 }
        val options = (0 until market.adapter.count).map { market.adapter.getItem(it) }
        assertEquals(listOf(R.string.market_select, R.string.market_ireland, R.string.market_usa, R.string.market_canada, R.string.market_uk).map(::string), options)
        val button = host.view<View>(R.id.loginSignInButton)
        host.type(R.id.storeTextInput, "1234").type(R.id.loginUserIdView, "manager").type(R.id.loginUserPasswardView, "Count1234!")
        assertFalse(button.isEnabled)
        host.type(R.id.marketAutoCompleteTextView, options[2].toString())
        assertEquals("UNITED_STATES", AppLocator.sessionManager.marketId)
        assertTrue(button.isEnabled)
        host.type(R.id.loginUserPasswardView, " ")
        assertFalse(button.isEnabled)
        host.type(R.id.storeTextInput, "").type(R.id.loginUserPasswardView, "Count1234!").type(R.id.storeTextInput, "1234")
        assertTrue(button.isEnabled)
    }

    @Test
    fun eachSignInFailureShowsItsOwnError() {
        fun shows(title: Int) {
            host.until("the error screen") { fragment(ErrorFragment.TAG)?.isResumed == true }
            assertTrue(host.texts().toString(), host.texts().contains(string(title)))
            host.click(R.id.error_retry_button).atSignIn()
        }
        host.launch().signIn("1234", "manager", "wrong")
        shows(R.string.wrong_credential_title)
        host.signIn("5678", "manager", "Count5678!")
        shows(R.string.inventory_disabled_title)
        val connectivity = shadowOf(host.app.getSystemService(ConnectivityManager::class.java))
        val network = host.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        host.signIn("1234", "manager", "Count1234!")
        shows(R.string.no_network_title)
        connectivity.setActiveNetworkInfo(network)
        val down = StandInServer.start(0).apply { stop() }
        android.preference.PreferenceManager.getDefaultSharedPreferences(host.app).edit()
            .putString("prefs_universal_environment", down.url()).commit()
        host.signIn("1234", "manager", "Count1234!")
        shows(R.string.server_failure_title)
    }

    @Test
    fun troubleSigningInAndTheUpgradeDialogsFollowTheirFlags() {
        fun login() = host.fragment(LoginFragment.logTag)!!.childFragmentManager
        host.launch().atSignIn().click(R.id.loginTroubleLoggingInView)
        assertNotNull(host.fragment(DialogType.TROUBLE_SIGN_IN.name))
        assertNull(login().findFragmentByTag("FORCE_UPGRADE") ?: login().findFragmentByTag("RECOMMEND_UPGRADE"))
        withFlags("force-upgrade" to true, "recommend-upgrade" to true) {
            (host.activity as HomeActivity).openLogin()
            host.idle().atSignIn()
            assertNotNull(login().findFragmentByTag("FORCE_UPGRADE"))
            assertNull(login().findFragmentByTag("RECOMMEND_UPGRADE"))
        }
        withFlags("recommend-upgrade" to true) {
            val shown = List(2) { (host.activity as HomeActivity).openLogin(); host.idle().atSignIn(); login().findFragmentByTag("RECOMMEND_UPGRADE") != null }
            assertEquals(listOf(true, false), shown)
        }
    }
}
