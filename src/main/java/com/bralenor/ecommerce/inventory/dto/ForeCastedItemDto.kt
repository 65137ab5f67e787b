/*
 * One forecast row, whose per-product values are objects holding a quantity and an enhanced flag,
 * read from camelCase JSON keys.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

data class ForeCastedItemDto(
    @JsonProperty("forecastHour") var forecastHour: String? = null,
    @JsonProperty("twists") var twists: ForeCastedProductInfo? = null,
    @JsonProperty("pan") var pan: ForeCastedProductInfo? = null,
    @JsonProperty("stuffedCheesyBread") var stuffedCheesyBread: ForeCastedProductInfo? = null,
    @JsonProperty("parmBites16Pc") var parmBites16pc: ForeCastedProductInfo? = null,
    @JsonProperty("bites16Pc") var bites16Pc: ForeCastedProductInfo? = null
) {
    /**
     * Check if this forecast item has bites16Pc data
     */
    fun hasBites16Pc(): Boolean {
        // Only presence is checked; a non-null object with a zero or null quantity still counts.
        return bites16Pc != null
    }
}
