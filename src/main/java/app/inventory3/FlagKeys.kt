package app.inventory3

/** Keys of the feature flags the app reads. */
object FlagKeys {
    @JvmStatic
    fun authProxyUrlKey() = "auth-proxy-url"
}

object Feature {
    /** The prep forecast: the home tile and the forecast fetch after sign-in. */
    @JvmStatic
    fun prepForecast() = "prep-forecast"

    @JvmStatic
    fun sccTracker() = "scc-tracker"
}

object Features {
    @JvmStatic
    fun ixveVel() = "ixvevel-dough-count"
}

object FeatureFlags {
    @JvmStatic
    fun feedbackFlag() = "feedback"
}

object UpgradeFlags {
    @JvmStatic
    fun forceUpgrade() = "force-upgrade"

    @JvmStatic
    fun recommendUpgrade() = "recommend-upgrade"
}
