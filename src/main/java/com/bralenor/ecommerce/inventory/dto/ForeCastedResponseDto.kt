/*
 * Maps a JSON envelope's data, message and statusCode keys onto nullable properties that default
 * to null.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ForeCastedResponseDto(

    @JsonProperty("data")
    var foreCastedData: ForeCastedDataDto? = null,

    @JsonProperty("message")
    var message: String? = null,

    @JsonProperty("statusCode")
    var statusCode: String? = null
)
