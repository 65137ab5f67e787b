package app.store

/** Store-level flags of the prep forecast. */
object StoreFlags {
    /** The 14" dough column and tray count. */
    @JvmStatic
    fun doughFeature() = "dough-14-inch"
}
