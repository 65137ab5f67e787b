/*
 * Wraps the item payload in a nullable data field.
 */
package com.bralenor.ecommerce.inventory.dto

data class EnhancedItemsRequestDto(
    var data: EnhancedItemsDto? = null
)
