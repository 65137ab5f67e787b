package app.inventory

/**
 * The login id the sign-in service expects: the user at the store, e.g. "manager@1234".
 */
object InventoryLabel {
    @JvmStatic
    fun formatLoginId(loginId: String, storeId: String?): String =
        if (storeId.isNullOrBlank()) loginId else "$loginId@$storeId"
}
