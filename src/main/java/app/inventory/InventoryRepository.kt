/*
 * Fetches and submits the store's inventory count through a Retrofit-built InventoryCountService
 * and reports the results through callbacks. Both calls launch on a shared main-dispatcher scope,
 * read the current store id from the session manager, wrap the request in executeForResult and
 * then branch on failure or success. Call order matters: initContext should run before initService
 * because the service is built with the stored context. submitInventory expects the service to
 * exist already, set up by initService or by an earlier fetchInventory.
 */
package app.inventory

import android.content.Context
import app.ixvevel.AuthHeaderInterceptor
import app.model.InventoryCallback
import app.model.InventoryStatus
import app.model.ItemHolder
import app.network.executeForResult
import app.network.RetrofitProvider
import app.sync.AppLocator
import com.bralenor.ecommerce.inventory.dto.InventoryDataDto
import com.bralenor.inventory.network.NetworkException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import service.request.InventoryCountService

/**
 * Uses the [InventoryCountService] to interact with the inventory count backend service.
 */
object InventoryRepository {

    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later launches still
     * run, and the callbacks are invoked on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    lateinit var inventoryService: InventoryCountService
    private var appContext: Context? = null

    fun initService() {
        inventoryService = RetrofitProvider.createRetrofit(AppLocator.sessionManager.baseUrl(), appContext, AuthHeaderInterceptor())
            .newBuilder()
            .build()
            .create(InventoryCountService::class.java)
    }

    fun fetchInventory(responseCallback: InventoryCallback) {
        // The service is built lazily on the first fetch if nothing has set it yet.
        if (!this::inventoryService.isInitialized) initService()

        scope.launch {
            val result = executeForResult {
                val storeId = AppLocator.sessionManager.currentStore().storeId()
                    ?: ""
                inventoryService.getInventoryCount(storeId)
            }
            // Failure and success exclude each other, so exactly one callback fires per fetch: 403
            // and 208 both report inventory disabled with 208, 401 passes its code to
            // onUnauthorized, and anything else is a generic error.
            result.exceptionOrNull()?.let { error ->
                if (error is NetworkException) {
                    when(error.statusCode) {
                        403 -> responseCallback.onInventoryDisabled(208)
                        208 -> responseCallback.onInventoryDisabled(208)
                        401 -> responseCallback.onUnauthorized(error.statusCode)
                        else -> responseCallback.onGenericError()
                    }
                } else {
                    responseCallback.onGenericError()
                }
            }
            if (result.isSuccess) {
                val inventoryResponse = result.getOrNull()
                if (inventoryResponse?.inventoryData == null) {
                    responseCallback.onGenericError()
                } else {
                    inventoryResponse.inventoryData?.let { responseCallback.onInventoryReady(it) }
                }
            }
        }
    }

    fun initContext(context: Context?) {
        appContext = context
    }

    fun submitInventory(inventoryDto: InventoryDataDto, callback: ItemHolder) {
        scope.launch {
            val result = executeForResult {
                val storeId = AppLocator.sessionManager.currentStore().storeId()
                    ?: ""
                inventoryService.updateInventoryCount(storeId, inventoryDto)
            }
            result.exceptionOrNull()?.let { error ->
                notifyError(error, callback)
            }
            if (result.isSuccess) {
                val updateResponse = result.getOrNull()
                if (updateResponse == null) {
                    callback.onResult(InventoryStatus(0))
                } else {
                    // When data is null no callback is made at all; otherwise status 7 is sent
                    // only if there are variances, and items is set first so the holder can read
                    // them inside onResult.
                    updateResponse.data?.let { item ->
                        val variances = item.excessiveVariances
                        val inventoryStatus = if (variances.isEmpty()) InventoryStatus(0) else InventoryStatus(
                            7
                        )
                        callback.items = variances
                        callback.onResult(inventoryStatus)
                    }
                }
            }
        }
    }
    
    /**
     * Non-network errors give status 1 with no code; network errors map 403, 208 and 401 to their
     * own statuses and every other code to 3, each carrying the HTTP code.
     */
    private fun notifyError(error: Throwable, callback: ItemHolder?) {
        if (error !is NetworkException) {
            callback?.onResult(InventoryStatus(1))
            return
        }
        when (error.statusCode) {
            403 -> callback?.onResult(InventoryStatus(5, error.statusCode))
            208 -> callback?.onResult(InventoryStatus(6, error.statusCode))
            401 -> callback?.onResult(InventoryStatus(4, error.statusCode))
            else -> callback?.onResult(InventoryStatus(3, error.statusCode))
        }
    }
}
