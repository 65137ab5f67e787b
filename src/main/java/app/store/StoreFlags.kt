package app.store

/** Store-level flags of the prep forecast. */
object StoreFlags {
    /**
     * Stuffed cheesy bread on pan dough: when on, 16-piece-bites stores count it in the pan trays
     * (PrepForecastFragment.updateTotals) and the report and summary hide the 14" column and
     * tray count (updateDoughColumn/updateDoughVisibility hide on true).
     */
    @JvmStatic
    fun doughFeature() = "dough-14-inch"
}
