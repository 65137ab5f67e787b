package com.bralenor.ecommerce.inventory.dto

import com.bralenor.inventory.protocol.model.ExcessiveVariance
import kotlinx.serialization.Serializable

/**
 * The data of a submit reply: the counts the server found excessive.
 */
@Serializable
class DataDto {
    var excessiveVariances: List<ExcessiveVariance> = emptyList()
}
