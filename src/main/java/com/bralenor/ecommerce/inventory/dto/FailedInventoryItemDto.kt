/*
 * Adds a nullable processing date and location code to the inventory item shape.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

/**
 * Jackson skips unrecognized JSON fields instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Serializable
class FailedInventoryItemDto : InventoryItemDto() {
    var processingDate: String? = null
    var locationCode: String? = null
}
