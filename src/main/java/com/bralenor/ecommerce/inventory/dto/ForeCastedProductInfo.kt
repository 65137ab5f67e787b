/*
 * One product's quantity and enhanced flag; absent keys leave 0 and false.
 */
package com.bralenor.ecommerce.inventory.dto

import com.fasterxml.jackson.annotation.JsonProperty

class ForeCastedProductInfo {
    @JsonProperty("quantity")
    var quantity: Int? = 0

    @JsonProperty("isEnhanced")
    var isEnhanced: Boolean? = false
}
