package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ForeCastedDataDto(
    @JsonProperty("processingDate") var processingDate: String? = null,
    @JsonProperty("forecastedItems") var forecastedItems: List<ForeCastedItemDto>? = null,
    @JsonProperty("reportSummary") var reportSummary: ReportSummaryDto? = null,
    @JsonProperty("quantitySums") var quantitySums: QuantitySumsDto? = null
) {
    /**
     * Decides whether to use bites16Pc category for entire data
     * If ALL forecast items have bites16Pc, or the item list is empty, returns true
     * If ANY forecast item lacks bites16Pc, or there is no item list, returns false
     *
     * @return true if should use bites16Pc category for entire data
     */
    fun shouldUseBites16Pc(): Boolean {
        // A missing list gives false but an empty list gives true, so null and [] are not
        // interchangeable.
        val items = forecastedItems ?: return false
        if (items.isEmpty()) {
            return true // No items, default to bites16Pc
        }

        // Check if ALL forecast items have bites16Pc data
        return items.all { it.hasBites16Pc() }
    }
}
