/*
 * Maps JSON keys "auth" and "ics" to optional strings, null when absent.
 */
package com.bralenor.ecommerce.inventory.dto.config

import com.fasterxml.jackson.annotation.JsonProperty

data class ServicesDto(
    @JsonProperty("auth")
    val auth: String? = null,
    @JsonProperty("ics")
    val ics: String? = null,
)
