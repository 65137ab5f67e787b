package com.bralenor.inventory

import android.preference.PreferenceManager
import app.analytics.EventLogger
import app.attrs.PreferencesImpl
import app.inventory3.GlobalConfigRepository
import app.login.LoginFragment
import app.screens.ErrorFragment
import app.sync.AppLocator
import com.bralenor.byod.inventory.R
import com.bralenor.ecommerce.inventory.dto.LogEventDto
import com.bralenor.inventory.home.activity.HomeActivity
import com.bralenor.inventory.home.activity.SplashActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The app's start: config from the server, sign-in screen, and the rules on that path. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = AppHost()

    @After
    fun close() = host.close()

    @Test
    fun startReachesSignInWithTheServersMarkets() {
        host.launch().until("sign-in") { activity is HomeActivity && fragment(LoginFragment.logTag) != null }
        assertTrue(host.server.requestLog.any { it.startsWith("GET /mobile/inventory/global-config.json 200") })
        assertEquals(listOf("IRELAND", "UNITED_STATES", "CANADA", "UNITED_KINGDOM"), AppLocator.configRepository.getMarketNames())
    }

    @Test
    fun failedConfigFetchShowsTheNoNetworkError() {
        val down = StandInServer.start(0).apply { stop() }
        host.launch(down.url()).until("the error screen") { fragment(ErrorFragment.TAG) != null }
        assertTrue(host.activity is SplashActivity)
        assertTrue(host.texts().contains(host.app.getString(R.string.no_network_title)))
    }

    @Test
    fun configIsKeptAfterASuccessAndFetchedAgainAfterAFailure() = runBlocking {
        val preferences = PreferenceManager.getDefaultSharedPreferences(host.app)
        val repository = GlobalConfigRepository()
        preferences.edit().putString("prefs_universal_environment", "http://127.0.0.1:1/").commit()
        assertNull(repository.fetchGlobalConfig())
        preferences.edit().putString("prefs_universal_environment", host.server.url()).commit()
        assertNotNull(repository.fetchGlobalConfig())
        assertNotNull(repository.fetchGlobalConfig())
        assertEquals(1, host.server.requestLog.count { it.contains("global-config.json") })
    }

    @Test
    fun preferencesKeepTheOldStoreAndTheDemoKeyOfTheSettings() {
        val shared = PreferenceManager.getDefaultSharedPreferences(host.app)
        val preferences = PreferencesImpl(shared)
        preferences.setStoreId("123")
        preferences.setStoreId("456")
        assertEquals("123", shared.getString("prefs_old_store_id", null))
        shared.edit().putBoolean(host.app.getString(R.string.prefs_demo_mode), true).commit()
        assertTrue(preferences.isDemoMode)
    }

    @Test
    fun publishedEventsAreStampedBeforeEachListenerInOrder() {
        val seen = mutableListOf<String>()
        EventLogger.listeners.clear()
        EventLogger.addListener { seen += "first:" + it.deviceId }
        EventLogger.addListener { seen += "second:" + it.eventId }
        AppLocator.sessionManager.getInventoryState().storeId = "1234"
        val event = LogEventDto()
        EventLogger.publish(event)
        EventLogger.publish(null)
        assertEquals(listOf("first:" + AppLocator.sessionManager.deviceId, "second:" + event.eventId), seen)
        assertEquals("1234", event.storeId)
        assertNotNull(event.timeStampUTC)
        assertEquals("4.1.0-B112", event.appVersion)
    }
}
