/*
 * Named count location whose count and completedCount both start at zero.
 */
package com.bralenor.inventory.protocol.model

import java.io.Serializable

class InventoryLocation(
    var description: String,
    var code: String?
) : Serializable {
    var count = 0
    var completedCount = 0

}
