/*
 * Holds an item's ending quantity, count unit and variance, serializable with both
 * kotlinx.serialization and Java serialization; its lateinit strings throw if read before being
 * set.
 */
package com.bralenor.inventory.protocol.model

import kotlinx.serialization.Serializable

@Serializable
class ExcessiveVariance: java.io.Serializable {
    lateinit var inventoryName: String
    var endingQty: Double = 0.0
    lateinit var countUnit: String
    var variance: Double = 0.0
    var isLocked: Boolean = false
    lateinit var inventoryCode: String
    lateinit var vendorCode: String
    lateinit var vendorItemCode: String
}
