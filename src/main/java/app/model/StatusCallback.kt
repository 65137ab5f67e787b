package app.model

/**
 * Receives the status of a request.
 */
interface StatusCallback {
    fun onResult(response: InventoryStatus?)
}
