/*
 * Keeps the last dough count response and the locally counted items, keyed by inventory code, in
 * process memory, and turns the counts back into a payload. saveResponse stores the response with
 * all quantities zeroed, and the save, find and check methods use the per-code map. buildSnapshot
 * keeps only updated tray and patty dates and takes its store from the stored response, so the
 * store is empty unless saveResponse ran first.
 */
package app.ixvevel

import timber.log.Timber

/**
 * In-memory store for the dough count snapshot received from the API
 * and for the items counted locally.
 */
object IxveVelCache {
    private var snapshot: IxveVelPayload? = null

    // In-memory persistence of counted items
    private val countedItems = mutableMapOf<String, IxveVelPersistence>()

    fun saveResponse(response: IxveVelPayload) {
        // Each date's quantity becomes 0, so the snapshot keeps codes and dates but none of the
        // received amounts.
        this.snapshot = response.copy(
            doughCounts = response.doughCounts.map {
                Timber.tag("DougCountSession").i("Saving dough count response for item: $it");
                it.copy(
                    dates = it.dates.map { d ->
                        d.copy(quantity = 0)
                    }
                )
            }
        )
    }

    /**
     * Save a count for a specific item
     */
    fun saveCount(ixveVelPersistence: IxveVelPersistence) {
        val code = ixveVelPersistence.inventory?.inventoryCode
        // Entries without an inventory code are dropped; saving the same code again replaces the
        // earlier entry.
        if (code != null) {
            println("DEBUG: Saving dough count for item: $code")
            Timber.tag("DougCountSession").i("ALL DATA: $countedItems")
            countedItems[code] = ixveVelPersistence

            // Debug: Print total items after saving
            println("DEBUG: Total items counted: ${countedItems.size}")
        }
    }

    /**
     * Get a count for a specific item
     */
    fun findCounted(itemCode: String?): IxveVelPersistence? {
        if (itemCode.isNullOrEmpty()) return null

        val result = countedItems[itemCode]
        println("DEBUG: Retrieving dough count for item: $itemCode, found: ${result != null}")
        return result
    }

    /**
     * Check if an item has been counted
     */
    fun isItemCounted(itemCode: String?): Boolean {
        if (itemCode.isNullOrEmpty()) return false
        val result = countedItems.containsKey(itemCode)
        println("DEBUG: Checking if item is counted: $itemCode, result: $result")
        return result
    }

    /**
     * Check if there are any counted items
     */
    fun hasCountedItems(): Boolean {
        // True only when some saved item has a nonzero quantity in a tray or patty list; saves
        // where every quantity is zero don't count.
        val result = countedItems.values.any {
            it.trayDoughCounts.values.flatten().any { it.quantity != 0 } ||
                    it.pattyDoughCounts.values.flatten().any { it.quantity != 0 }
        }
        println("DEBUG: Checking counted items is not empty: $result")
        return result
    }

    fun isCodeInSnapshot(code: String?): Boolean {
        if (code.isNullOrEmpty()) return false
        // False when no response has been saved.
        return snapshot?.doughCounts?.any { it.code == code } ?: false
    }

    fun getDatesForItem(code: String): List<IxveVelDate> {
        val snapshot = snapshot ?: return emptyList()
        val ixveVel = snapshot.doughCounts.firstOrNull { it.code == code }
        return ixveVel?.dates ?: emptyList()
    }

    /**
     * Splits on '-' and drops leading zeros, so a month part of '03' and a day part of '07' give
     * '3/7'; anything without three parts, or with a non-numeric month or day, comes back
     * unchanged.
     */
    fun formatDateShort(dateString: String): String {
        val dateParts = dateString.split("-")
        if (dateParts.size == 3) {
            val month = dateParts[1].toIntOrNull() ?: return dateString
            val day = dateParts[2].toIntOrNull() ?: return dateString
            return "$month/$day"
        }
        return dateString
    }

    /**
     * Clear all counted items
     */
    fun clear() {
        // The stored response is kept.
        countedItems.clear()
        println("DEBUG: Cleared all counted items")
    }

    /**
     * Build a snapshot IxveVelPayload from the saved counts
     */
    fun buildSnapshot(): IxveVelPayload {
        val doughCounts = mutableListOf<IxveVelItem>()
        for ((_, countedItem) in countedItems) {
            val itemCode = countedItem.inventory?.inventoryCode ?: ""
            // Only dates with wasUpdated are sent, each tagged with its unit; an item with no such
            // dates is left out.
            val mappedTrays = countedItem.trayDoughCounts.values.flatten()
                .filter { it.wasUpdated }
                .map { it.copy(unit = "tray") }
            val mappedPatties = countedItem.pattyDoughCounts.values.flatten()
                .filter { it.wasUpdated }
                .map { it.copy(unit = "patty") }
            val dates = (mappedTrays + mappedPatties)
                .sortedWith(IxveVelDateComparator)
            if (dates.isNotEmpty()) {
                val ixveVel = IxveVelItem(
                    code = itemCode,
                    dates = dates
                )
                doughCounts.add(ixveVel)
            }
        }
        // Store is empty if no response was saved.
        val selectedStore = snapshot?.store ?: ""
        return IxveVelPayload(
            store = selectedStore,
            doughCounts = doughCounts
        )
    }

    private object IxveVelDateComparator : Comparator<IxveVelDate> {
        override fun compare(a: IxveVelDate, b: IxveVelDate): Int =
            compareValues(a.date, b.date)
    }
}
