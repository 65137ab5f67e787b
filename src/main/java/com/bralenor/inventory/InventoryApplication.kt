/*
 * Boots the application. onCreate plants crash reporting, registers shared preferences, adds event
 * listeners, starts content sync and builds the Volley request queue, then wires either demo or
 * real services and managers. All of this state is shared through the ServiceLocator and
 * AppLocator singletons, which later code reads. The order matters: preferences must be registered
 * before initModules reads the demo flag, and AppLocator.sessionManager must exist before the
 * queue's URL rewriter runs or start() is called.
 */
package com.bralenor.inventory

import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.preference.PreferenceManager
import app.analytics.FirebaseEventListener
import app.analytics.EventLogger
import analytics.LocalEventListener
import app.analytics.RemoteEventListener
import app.attrs.BaseApplication
import app.attrs.DeviceStatus
import app.attrs.PreferencesImpl
import app.attrs.ServiceLocator
import content.ContentSyncTask
import storage.InventoryManager as ContentInventoryManager
import app.crashlytics.CrashlyticsTree
import demo.DemoFeatureFlags
import demo.DemoAnalyticsService
import demo.DemoAuthService
import demo.DemoReportService
import demo.DemoDeviceStatus
import app.ixvevel.IxveVelRepository
import app.inventory.InventoryRepository
import app.inventory3.GlobalConfigRepository
import app.inventory3.InventoryCacheSetup
import app.sync.AppLocator
import app.sync.InventoryManager
import app.sync.NetworkManager
import app.sync.SessionManager
import app.sync.StateManager
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

class InventoryApplication : BaseApplication() {

    /** Wires the real device status and the managers for the non-demo mode. */
    fun initFallbackModules() {
        // Device status is built from the connectivity, audio and battery system services; demo
        // mode substitutes DemoDeviceStatus instead.
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val audioManager =
            getSystemService(AUDIO_SERVICE) as AudioManager
        val batteryManager =
            getSystemService(BATTERY_SERVICE) as BatteryManager
        ServiceLocator.setDeviceStatus(DeviceStatus(connectivityManager, audioManager, batteryManager))
        AppLocator.sessionManager = SessionManager()
        AppLocator.inventoryManager = InventoryManager()
        AppLocator.stateManager = StateManager()
        InventoryCacheSetup.init(this@InventoryApplication)
    }

    /**
     * Demo counterpart of initFallbackModules, with demo feature flags and demo sign-in, forecast
     * and analytics services sharing one base address.
     */
    fun initDemoModules() {
        AppLocator.sessionManager = SessionManager()
        AppLocator.inventoryManager = InventoryManager()
        AppLocator.stateManager = StateManager()
        // Must follow the new SessionManager, because the flag is written through that manager's
        // preferences.
        AppLocator.sessionManager.preferences.isDemoMode = true

        ServiceLocator.setFeatureFlags(DemoFeatureFlags())
        // All three demo services take the same base address string; only the report service also
        // reads the bundled assets.
        ServiceLocator.setAuthService(DemoAuthService("https://demo.test.com/"))
        ServiceLocator.setReportService(
            DemoReportService(this@InventoryApplication.assets, "https://demo.test.com/")
        )
        ServiceLocator.setDeviceStatus(DemoDeviceStatus())
        ServiceLocator.setAnalyticsService(DemoAnalyticsService("https://demo.test.com/"))
    }

    /**
     * Picks the branch from the persisted demo flag; both branches assign all three AppLocator
     * managers, which the later start() call in onCreate needs.
     */
    fun initModules() {
        if (ServiceLocator.getPreferences().isDemoMode) {
            initDemoModules()
        } else {
            initFallbackModules()
        }
    }

    fun initCrashReporting() {
        // The tree gets recordException bound to the shared Crashlytics instance; this runs first
        // in onCreate so the tree is planted before the later startup steps.
        Logger.plant(
            CrashlyticsTree(FirebaseCrashlytics.getInstance()::recordException)
        )
    }

    override fun onCreate() {
        super.onCreate()

        // 1. Platform SDKs
        initCrashReporting()

        // 2. Core services
        val preferences = PreferencesImpl(PreferenceManager.getDefaultSharedPreferences(this))
        // Must come before initModules, which reads the demo flag through
        // ServiceLocator.getPreferences().
        ServiceLocator.setPreferences(preferences)
        preferences.updateAppVersion("4.1.0")

        // 3. Event listeners
        EventLogger.addListener(LocalEventListener())
        EventLogger.addListener(RemoteEventListener())
        val firebaseListener = FirebaseEventListener(this)
        // The same instance is both kept for direct Firebase logging and a listener.
        ServiceLocator.setFirebaseListener(firebaseListener)
        EventLogger.addListener(firebaseListener)

        // 4. Sync & content
        ContentInventoryManager.startSync(ContentSyncTask(contentResolver))
        ContentInventoryManager.context = this

        // 5. Network infrastructure
        val requestQueue = Volley.newRequestQueue(this, HurlStack { AppLocator.sessionManager.resolveUrl(it) })
        AppLocator.networkManager = NetworkManager(requestQueue)
        AppLocator.configRepository = GlobalConfigRepository()

        // 6. App logic (Demo vs Production)
        initModules()
        // Called after initModules so it starts whichever SessionManager instance the chosen mode
        // just created.
        AppLocator.sessionManager.start()

        // 7. Utilities
        VolleyLog.DEBUG = false
        IxveVelRepository.context = applicationContext
        InventoryRepository.initContext(applicationContext)
    }
}
