/*
 * Models an inventory response for both Jackson and kotlinx.serialization, with every field
 * nullable and defaulting to null.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@Serializable
class InventoryResponseDto {
    var message: String? = null
    var errors: List<InventoryErrorDto>? = null

    /**
     * Both annotations bind this property to the JSON key data.
     */
    @JsonProperty("data")
    @SerialName("data")
    var inventoryData: InventoryDataDto? = null
}
