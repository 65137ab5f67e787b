/*
 * Holds an optional failed inventory item for Jackson and kotlinx.serialization.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

@Serializable
@JsonIgnoreProperties(ignoreUnknown = true)
class MetaDto {
    var failedInventoryItem: FailedInventoryItemDto? = null
}
