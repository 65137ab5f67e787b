package app.model

abstract class ItemHolder : Entity {
    /**
     * Replaced with the excessive variances just before onResult when submitInventory gets a
     * response with data.
     */
    var items: List<Any> = ArrayList()

    companion object
}
