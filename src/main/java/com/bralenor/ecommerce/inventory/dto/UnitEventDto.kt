/*
 * One unit entry of a log event; absent fields keep empty strings or 0.0.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UnitEventDto(
    var name: String = "",
    var type: String = "",
    var quantity: Double = 0.0,
)
