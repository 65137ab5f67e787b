/*
 * Open inventory status body with nullable fields, readable by both Jackson and
 * kotlinx.serialization.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
@Serializable
open class InventoryStatusDto {
    var message: String? = null
    var errors: List<InventoryErrorDto>? = null
    /**
     * Starts as a new DataDto rather than null, so a body without data still yields an object.
     */
    var data: DataDto? = DataDto()
}
