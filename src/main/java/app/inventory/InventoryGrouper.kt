/*
 * Splits an inventory list into InventoryGroup entries, one for each run of consecutive items that
 * share an inventory name, so equal names that are not next to each other end up in separate
 * groups.
 */
package app.inventory

import app.list.InventoryGroup
import app.util.StringUtils
import com.bralenor.inventory.protocol.model.Inventory

object InventoryGrouper {
    fun groupByInventoryName(inventoryList: List<Inventory>): List<Any> {
        val groupedList = mutableListOf<Any>()
        var sublist = mutableListOf<Inventory>()
        var currentName = ""
        // Example: names A, A, B, A give three groups [A, A], [B], [A], and an empty input gives
        // an empty list.
        for (stockItem in inventoryList) {
            if (StringUtils.equalsNullSafe(currentName, stockItem.inventoryName)) {
                sublist.add(stockItem)
            } else {
                currentName = stockItem.inventoryName ?: ""
                if (sublist.isNotEmpty()) {
                    groupedList.add(InventoryGroup(sublist))
                    sublist = ArrayList()
                }
                sublist.add(stockItem)
            }
        }
        if (sublist.isNotEmpty()) {
            groupedList.add(InventoryGroup(sublist))
        }
        return groupedList
    }
}
