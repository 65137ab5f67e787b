package app.model

import com.bralenor.ecommerce.inventory.dto.InventoryDataDto

/**
 * Result of the inventory fetch.
 */
interface InventoryCallback {
    fun onInventoryReady(inventoryDataDto: InventoryDataDto)

    /** The store's inventory is disabled (403 or 208). */
    fun onInventoryDisabled(errorCode: Int)

    fun onUnauthorized(errorCode: Int)

    /** Any other failure: the inventory could not be loaded. */
    fun onGenericError()
}
