/*
 * Holds an optional Inventory plus two maps from String keys to IxveVelDate lists.
 */
package app.ixvevel

import com.bralenor.inventory.protocol.model.Inventory

data class IxveVelPersistence(
    val inventory: Inventory?,
    val trayDoughCounts: HashMap<String, List<IxveVelDate>>,
    val pattyDoughCounts: HashMap<String, List<IxveVelDate>>,
)
