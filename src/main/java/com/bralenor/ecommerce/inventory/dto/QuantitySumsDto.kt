/*
 * Holds five nullable Int sums bound to same-named JSON keys, each 0 when its key is absent.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An explicit JSON null for a key yields null, not 0.
 */
data class QuantitySumsDto(
    @JsonProperty("twistsSum")
    var twistsSum: Int? = 0,

    @JsonProperty("panSum")
    var panSum: Int? = 0,

    @JsonProperty("parmBites16PcSum")
    var parmBites16PcSum: Int? = 0,

    @JsonProperty("stuffedCheesyBreadSum")
    var stuffedCheesyBreadSum: Int? = 0,

    @JsonProperty("bites16PcSum")
    var bites16PcSum: Int? = 0
)
