/*
 * Carries a forecast-hour string and five integer product counts, mapped by Jackson to capitalized
 * JSON keys; absent keys leave fields null.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

class EnhancedItemDto {
    @JsonProperty("ForecastHour")
    var forecastHour: String? = null

    @JsonProperty("Twists")
    var twists: Int? = null

    @JsonProperty("Pan")
    var pan: Int? = null

    @JsonProperty("StuffedCheesyBread")
    var stuffedCheesyBread: Int? = null

    @JsonProperty("ParmBites16Pc")
    var parmBites16pc: Int? = null

    @JsonProperty("Bites16Pc")
    var bites16Pc: Int? = null
}
