/*
 * Builds the auth, forecast and analytics services on one shared Volley request queue, and runs
 * logins only after the store context has been updated. In demo mode, registration is skipped, so
 * the services ServiceLocator already holds stay in place.
 */
package app.sync

import app.attrs.ServiceLocator
import com.android.volley.RequestQueue
import service.request.ForecastService
import service.request.AnalyticsUploadService
import service.request.OAuthService

class NetworkManager(private val requestQueue: RequestQueue) {
    /**
     * Returns Unit when the three services were registered and null in demo mode.
     */
    fun registerServices(): Unit? {
        if (!ServiceLocator.getPreferences().isDemoMode) {
            val servicesUrl = AppLocator.sessionManager.servicesUrl
            ServiceLocator.setAuthService(OAuthService(requestQueue, AppLocator.sessionManager.authUrl))
            ServiceLocator.setReportService(ForecastService(requestQueue, servicesUrl))
            ServiceLocator.setAnalyticsService(AnalyticsUploadService(requestQueue, servicesUrl))
            return Unit
        }
        return null
    }

    fun cancelAll() {
        // The always-true filter cancels every pending request in the shared queue, not just the
        // login ones.
        requestQueue.cancelAll { true }
    }

    fun loginWithCallback(
        storeNumber: String,
        loginId: String,
        password: String,
        callback: InventoryManager.LoginCallback
    ) {
        // Services are rebuilt inside the updateStoreContext block before login runs, so the login request
        // goes through the newly registered ones.
        ServiceLocator.getFeatureFlags().updateStoreContext(storeNumber) {
            registerServices()
            AppLocator.inventoryManager.login(loginId, password, callback)
        }
    }

    fun loginWithInventoryCallback(
        storeNumber: String,
        loginId: String,
        password: String,
        callback: InventoryManager.InventoryCallback
    ) {
        // Same order as loginWithCallback, but it ends in the combined login-and-load flow.
        ServiceLocator.getFeatureFlags().updateStoreContext(storeNumber) {
            registerServices()
            AppLocator.inventoryManager.loginAndLoadInventory(loginId, password, callback)
        }
    }
}
