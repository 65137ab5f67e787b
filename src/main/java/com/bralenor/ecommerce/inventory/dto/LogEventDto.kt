/*
 * Mutable container for one logged app event, carrying device, session, store, locale and timing
 * context plus optional error details, unit entries and raw string values. It is bound only by
 * Jackson, which skips unknown keys.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class LogEventDto {
    var product: String? = null
    var storeId: String? = null
    var verbatim: String? = null
    var action: String? = null
    var appVersion: String? = null
    var businessDate: String? = null
    var category: String? = null
    var deviceId: String? = null
    var eventId: Int? = null
    var language: String? = null
    var location: String? = null
    var networkType: String? = null
    var sessionId: String? = null
    /**
     * Both timestamps stay plain strings and are not parsed here.
     */
    var timeStampLocal: String? = null
    var timeStampUTC: String? = null
    var userLoginId: String? = null
    var errorInfo: ErrorInfoDto? = null
    var units: List<UnitEventDto>? = null
    var values: List<String>? = null
}
