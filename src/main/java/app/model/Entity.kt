package app.model

/**
 * Receives the status of a request.
 */
interface Entity {
    fun onResult(response: InventoryStatus?)
}
