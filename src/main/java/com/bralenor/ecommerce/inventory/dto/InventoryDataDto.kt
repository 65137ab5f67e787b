/*
 * Holds an inventory batch whose list, date and map fields stay null when the input omits them.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)

@Serializable
class InventoryDataDto {
    var inventoryItems: List<InventoryItemDto>? = null
    var processingDate: String? = null
    var countFrequencyDueToday: List<String>? = null
    var metaData: Map<String, String>? = null
    /**
     * Unlike the other fields, this defaults to false rather than null.
     */
    var ixveVelByExpiration: Boolean = false
}
