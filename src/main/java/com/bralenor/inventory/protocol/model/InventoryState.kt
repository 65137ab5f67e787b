package com.bralenor.inventory.protocol.model

/**
 * Stages of the inventory flow; ordinal values follow this declared order.
 */
enum class InventoryState {
    LOGGED_IN,
    IN_LOCATION_LIST,
    IN_PRODUCT_LIST,
    IN_PRODUCT,
    UPDATING,
    VARIANCE_DONE,
    UPDATED,
    FEEDBACK_UPDATED
}
