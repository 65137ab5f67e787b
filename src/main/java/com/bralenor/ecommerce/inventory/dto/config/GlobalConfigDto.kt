/*
 * Serializable global config holding the list of market entries.
 */
package com.bralenor.ecommerce.inventory.dto.config

import kotlinx.serialization.Serializable

@Serializable
data class GlobalConfigDto(
    val markets: List<GlobalMarketConfigDto>
)
