package app.model

import com.bralenor.ecommerce.inventory.dto.InventoryDataDto

/**
 * Result of the inventory fetch. The repository reports under the names on the right of each
 * default; the handler implements the names on the left.
 */
interface InventoryCallback {
    fun onInventoryReady(inventoryDataDto: InventoryDataDto)
    fun onSyncError(errorCode: Int)
    fun onCountError(errorCode: Int)
    fun onCountSuccess()

    fun onSuccess(inventoryDataDto: InventoryDataDto) = onInventoryReady(inventoryDataDto)

    /** The store's inventory is disabled (403 or 208). */
    fun onRequestError(errorCode: Int) = onSyncError(errorCode)

    fun onUnauthorized(errorCode: Int) = onCountError(errorCode)

    /** Any other failure: the inventory could not be loaded. */
    fun onGenericError() = onCountSuccess()
}
