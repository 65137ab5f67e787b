/*
 * One market entry; the serialized key "name" fills the marketName property.
 */
package com.bralenor.ecommerce.inventory.dto.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GlobalMarketConfigDto(
    @SerialName("name") val marketName: String
)
