/*
 * Wraps item rows read from "ForecastedItems" with a processing date; the list and its entries may
 * be null.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

class EnhancedItemsDto {
    @JsonProperty("ForecastedItems")
    var enhancedItems: List<EnhancedItemDto?>? = null

    @JsonProperty("processingDate")
    var processingDate: String? = null
}
