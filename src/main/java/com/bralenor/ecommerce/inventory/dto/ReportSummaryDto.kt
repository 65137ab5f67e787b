/*
 * Binds the dailySales, panTrays and tray14Inch JSON keys to nullable fields that default to zero,
 * while explicit nulls stay null.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

data class ReportSummaryDto(
    @JsonProperty("dailySales")
    var dailySales: Double? = 0.0,

    @JsonProperty("panTrays")
    var panTrays: Int? = 0,

    @JsonProperty("tray14Inch")
    var tray14Inch: Int? = 0
)
