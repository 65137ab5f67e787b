/*
 * Carries one inventory error record as mutable properties that both Jackson and
 * kotlinx.serialization can map.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.serialization.Serializable

@Serializable
@JsonIgnoreProperties(ignoreUnknown = true)
class InventoryErrorDto {
    /**
     * Every field defaults to null, so a payload that omits a key leaves that field unset.
     */
    var id: String? = null
    var title: String? = null
    var details: String? = null
    var source: String? = null
    var status: String? = null
    var code: String? = null
    var meta: MetaDto? = null
}
