/*
 * Handles store-employee sign-in, the inventory load and the submission of counted inventory. A
 * received token replaces the session before either login completion is reported or the inventory
 * fetch and the feature-gated forecast request begin. A submission result starts a chain: the nifi
 * upload, then the ActiveMQ upload, then stateManager.storeInventory with the status worked out at
 * submit time. Callers learn outcomes only through the nested callback interfaces and the fragment
 * listener.
 */
package app.sync

import androidx.fragment.app.Fragment
import app.attrs.ServiceLocator
import app.ixvevel.IxveVelRepository
import app.inventory.InventoryGrouper
import app.inventory.InventoryLabel
import app.inventory.InventoryRepository
import app.inventory.units.InventoryQuantities
import app.inventory3.Feature
import app.login.PrepForecastFragment
import app.model.InventoryStatus
import app.model.ItemHolder
import app.model.ModelDefaults
import app.model.OAuthCallback
import app.util.StringUtils
import auth.AuthConfig
import auth.OAuthCredentialsRequest
import auth.OAuthToken
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsDto
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedDataDto
import com.bralenor.ecommerce.inventory.dto.InventoryDataDto
import session.SessionState
import storage.LocalStore

class InventoryManager {

    interface LoginCallback {
        fun onNetworkError()
        fun onLoginError(errorCode: Int)
        fun onLoginComplete()
    }

    /**
     * Used by the combined login-and-load flow: onLoadStarted fires once the token is stored, a
     * successful fetch ends in either onCountFrequencyDue or onInventoryReady, and a retryable
     * token error arrives as onLoadError.
     */
    interface InventoryCallback {
        fun onNetworkError()
        fun onLoginError(errorCode: Int)
        fun onLoadStarted()
        fun onLoadError(errorCode: Int)
        fun onInventoryReady(inventoryDataDto: InventoryDataDto)
        fun onInventoryDisabled(errorCode: Int)
        fun onInventoryLoadFailed()
        fun onUnauthorized(errorCode: Int)
        fun onCountFrequencyDue(dueList: List<String>?)
    }

    /**
     * Only a PrepForecastFragment is notified; a null fragment or any other type turns both
     * outcomes into no-ops.
     */
    class FragmentRefreshListener(private val fragment: Fragment?) : app.model.SubmitCallback {
        override fun onSuccess() {
            fragment?.let {
                if (it is PrepForecastFragment) {
                    it.onUpdateSuccess()
                }
            }
        }

        override fun onFailure() {
            fragment?.let {
                if (it is PrepForecastFragment) {
                    it.onUpdateFailed()
                }
            }
        }
    }

    /**
     * Middle step of the post-submit chain: it carries the submit status and the grouped items
     * through the nifi upload into the ActiveMQ upload.
     */
    private class NifiUploadCallback(
        private val status: InventoryStatus?,
        private val groups: List<*>
    ) : ModelDefaults() {

        /**
         * Final step: once the ActiveMQ upload has started, any outcome stores the status and
         * groups captured at submit time.
         */
        private class InventoryStoreResponse(
            private val status: InventoryStatus?,
            private val groups: List<*>
        ) : ModelDefaults() {
            override fun onResult(response: InventoryStatus?) {
                AppLocator.stateManager.storeInventory(status, groups)
            }
        }

        /**
         * The response is not used, and the status computed in SubmitResultHandler is passed on.
         */
        override fun onResult(response: InventoryStatus?) {
            AnalyticsUploader.uploadActiveMq(
                InventoryStoreResponse(status, groups)
            )
        }
    }

    /**
     * Matches the inherited items' variance inventory codes against the local store and starts the
     * nifi upload with the result.
     */
    private class SubmitResultHandler : ItemHolder() {
        override fun onResult(response: InventoryStatus?) {
            val list = LocalStore.getInventoryStore().itemsFor(
                InventoryQuantities.getVarianceInventoryCodes(items)
            )
            // Status 7 with no remaining variance items counts as a success
            val status = if (response != null && response.code == 7 && list.isEmpty())
                // Example: code 7 with an empty list becomes InventoryStatus(0), while code 7 with
                // one item left, any other code, or null passes through unchanged.
                InventoryStatus(0)
            else
                response
            // Grouped once here and carried unchanged through both uploads.
            val groupInventoryByName = InventoryGrouper.groupByInventoryName(list)
            AnalyticsUploader.uploadNifi(
                NifiUploadCallback(status, groupInventoryByName)
            )
        }
    }

    /**
     * Copies the forecast into session state, including processingDate, so the forecast and
     * saveInventoryData overwrite each other's date, and whichever runs last wins.
     */
    private class ForecastUpdater(private val state: SessionState) : app.model.ForecastCallback {
        override fun onForecastReady(data: ForeCastedDataDto) {
            state.processingDate = data.processingDate
            state.setForecastedItems(data.forecastedItems)
            state.setQuantitySums(data.quantitySums)
            state.setReportSummary(data.reportSummary)
            state.setUseBites16Pc(data.shouldUseBites16Pc())
        }
    }

    /**
     * Side effect: the sign-in service root URL is set from the auth config each time a request is
     * built.
     */
    fun buildLoginRequest(loginId: String, password: String): OAuthCredentialsRequest {
        // The login id is formatted with the store id from preferences before it goes into the
        // request.
        val formattedId = InventoryLabel.formatLoginId(
            loginId,
            ServiceLocator.getPreferences().getStoreId()
        )
        val config: AuthConfig = ServiceLocator.getFeatureFlags().createAuthConfig()
        val scopes = ArrayList<String>()
        scopes.add(config.scope)
        ServiceLocator.getAuthService().rootUrl = config.url
        return OAuthCredentialsRequest(
            formattedId,
            password,
            scopes,
            "StoreEmployeeLoginValidator",
            config.authorization,
            AppLocator.sessionManager.getMarket()
        )
    }

    /**
     * Removes only the first NightBeforeEFO entry and appends the spaced label at the end, so the
     * entry's position changes. A null list, or a list without the entry, is left alone. The list
     * must be mutable at runtime for the cast.
     */
    private fun replaceNightBeforeEfo(forecastList: List<*>?) {
        forecastList?.let {
            if (it.contains("NightBeforeEFO")) {
                (it as MutableList<Any?>).remove("NightBeforeEFO")
                (it as MutableList<Any?>).add("Night Before EFO")
            }
        }
    }

    /**
     * The session is cleared before the token is saved, so the clear cannot wipe the new token;
     * the current time is recorded as the fetch time.
     */
    private fun storeToken(token: OAuthToken?) {
        AppLocator.sessionManager.clearSession()
        val preferences = ServiceLocator.getPreferences()
        AppLocator.sessionManager.getInventoryState().saveOAuthToken(token)
        preferences.setAccessTokenFetchedTime(System.currentTimeMillis())
    }

    /**
     * Replaces the local inventory rather than merging: the store is cleared first. The processing
     * date goes to both session state and preferences, and syncInventory compares the preference
     * copy with the next fetched date.
     */
    fun saveInventoryData(inventoryDataDto: InventoryDataDto, loginId: String?) {
        val manager = LocalStore.getInventoryStore()
        manager.clear()
        manager.setInventoryItems(inventoryDataDto.inventoryItems)
        AppLocator.sessionManager.getInventoryState().loginId = loginId
        AppLocator.sessionManager.getInventoryState().processingDate =
            inventoryDataDto.processingDate
        ServiceLocator.getPreferences().setProcessingDate(
            inventoryDataDto.processingDate
        )
    }

    /**
     * The forecast request is made right after fetchInventory is called, not from its callbacks,
     * and only when the prepForecast feature is enabled.
     */
    private fun syncInventory(token: OAuthToken, callback: InventoryCallback) {
        callback.onLoadStarted()
        val sessionManager = AppLocator.sessionManager
        val state = sessionManager.inventoryState
        InventoryRepository.fetchInventory(object : app.model.InventoryCallback {
            override fun onGenericError() {
                callback.onInventoryLoadFailed()
            }

            override fun onInventoryDisabled(errorCode: Int) {
                callback.onInventoryDisabled(errorCode)
            }

            override fun onInventoryReady(inventoryDataDto: InventoryDataDto) {
                // Runs first so both outcomes below see the renamed entry.
                replaceNightBeforeEfo(inventoryDataDto.countFrequencyDueToday)
                if (inventoryDataDto.ixveVelByExpiration) {
                    IxveVelRepository.syncDoughCounts()
                }
                // Both conditions must hold: at least one due item in the local store, and a
                // stored processing date equal to the fetched one, compared null-safely. Example:
                // two due items with a different stored date go to onInventoryReady, with full
                // inventory mode switched off.
                if (LocalStore.getInventoryStore().countFrequencyDue() > 0
                    && StringUtils.equalsNullSafe(
                        ServiceLocator.getPreferences().getProcessingDate(),
                        inventoryDataDto.processingDate
                    )
                ) {
                    callback.onCountFrequencyDue(inventoryDataDto.countFrequencyDueToday)
                } else {
                    ServiceLocator.getPreferences().setFullInventoryMode(false)
                    callback.onInventoryReady(inventoryDataDto)
                }
            }

            override fun onUnauthorized(errorCode: Int) {
                callback.onUnauthorized(errorCode)
            }
        })
        if (ServiceLocator.getFeatureFlags().isFeatureEnabled(Feature.prepForecast())) {
            ServiceLocator.getReportService().requestForecast(
                state.storeId, token,
                sessionManager.userAgent,
                ForecastUpdater(state),
                sessionManager.extraHeaders()
            )
        }
    }

    /**
     * onError and onRetryableError both go to onLoginError. Completion is reported only after the
     * token is stored.
     */
    fun login(loginId: String, password: String, callback: LoginCallback) {
        val request = buildLoginRequest(loginId, password)
        ServiceLocator.getAuthService().requestToken(request, object : OAuthCallback {
            override fun onNetworkError() {
                callback.onNetworkError()
            }

            override fun onTokenReceived(token: OAuthToken) {
                storeToken(token)
                callback.onLoginComplete()
            }

            override fun onError(errorCode: Int) {
                callback.onLoginError(errorCode)
            }

            override fun onRetryableError(errorCode: Int) {
                callback.onLoginError(errorCode)
            }
        })
    }

    /**
     * Same token request as login, but the stored token leads straight into syncInventory, and no
     * completion callback is sent.
     */
    fun loginAndLoadInventory(loginId: String, password: String, callback: InventoryCallback) {
        val request = buildLoginRequest(loginId, password)
        ServiceLocator.getAuthService().requestToken(request, object : OAuthCallback {
            override fun onNetworkError() {
                callback.onNetworkError()
            }

            override fun onTokenReceived(token: OAuthToken) {
                storeToken(token)
                syncInventory(token, callback)
            }

            override fun onError(errorCode: Int) {
                callback.onLoginError(errorCode)
            }

            override fun onRetryableError(errorCode: Int) {
                // Here a retryable failure is a load error, while onError stays a login error.
                callback.onLoadError(errorCode)
            }
        })
    }

    /**
     * Items and processing date come from current state. The result runs the upload-then-store
     * chain in SubmitResultHandler.
     */
    fun uploadInventory(reportMeta: Map<String, String>?) {
        val state = AppLocator.sessionManager.inventoryState
        val items = LocalStore.getInventoryStore().inventoryItems

        val uploadDto = InventoryDataDto()
        uploadDto.processingDate = state.processingDate
        uploadDto.inventoryItems = items
        // reportMeta may be null and is passed on as given.
        uploadDto.metaData = reportMeta

        InventoryRepository.submitInventory(uploadDto, SubmitResultHandler())
    }

    /**
     * Goes straight to the report service with the session token and starts no analytics uploads,
     * unlike uploadInventory.
     */
    fun sendEnhancedItems(fragment: Fragment?) {
        val sessionManager = AppLocator.sessionManager
        val state = sessionManager.inventoryState

        val requestDto = EnhancedItemsRequestDto()
        val enhancedItemsDto = EnhancedItemsDto()
        enhancedItemsDto.processingDate = state.processingDate
        enhancedItemsDto.enhancedItems = state.enhancedItems
        requestDto.data = enhancedItemsDto

        ServiceLocator.getReportService().submitInventory(
            state.storeId,
            state.accessToken,
            requestDto,
            sessionManager.userAgent,
            FragmentRefreshListener(fragment),
            sessionManager.extraHeaders()
        )
    }

    companion object {
        private val tag: String = InventoryManager::class.java.simpleName
    }
}
