package app.list

import com.bralenor.inventory.protocol.model.Inventory

/**
 * Entries of one item, one per count location.
 */
class InventoryGroup(val items: List<Inventory>)
