/*
 * Describes one inventory line with its count, order and portion units and quantities; Jackson
 * skips unknown keys, and the class is open to subclassing.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

@Serializable
@JsonIgnoreProperties(ignoreUnknown = true)
open class InventoryItemDto {
    var vendorCode: String? = null
    /**
     * Quantities default to 0.0 rather than null, so a missing quantity reads as zero.
     */
    var orderUnitQty: Double = 0.0
    var orderUnit: String? = null
    var countLocationCode: String? = null
    var countLocationDescription: String? = null
    var portionUnitQty: Double = 0.0
    var countUnit: String? = null
    var inventoryCode: String? = null
    var countUnitQty: Double = 0.0
    var countTypeDescription: String? = null
    var inventoryName: String? = null
    var portionUnit: String? = null
    var itemCode: String? = null
}
