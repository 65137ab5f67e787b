package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * An error an event reports: what kind, its code and what happened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ErrorInfoDto(
    var errorType: String? = null,
    var errorCode: Int = 0,
    var errorDescription: String? = null
)
