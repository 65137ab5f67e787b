/*
 * Answers feature-flag questions from fixed values and fetches nothing. Initialization does
 * nothing, string flags are always null, and store-context updates call their completion at once.
 * isFeatureEnabled is true for every key except the two upgrade flags.
 */
package demo

import app.inventory3.FeatureFlagClient
import app.inventory3.UpgradeFlags
import auth.AuthConfig
import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto
import com.bralenor.ecommerce.inventory.dto.config.GlobalMarketConfigDto

/**
 * Demo feature flags: every feature is shown, no upgrade is asked for, and every market can be
 * picked. Nothing is fetched.
 */
class DemoFeatureFlags : FeatureFlagClient {
    override fun initialize() {}

    override fun reinitialize() {}

    override fun createAuthConfig() = AuthConfig("https://demo.test.com/", "inventory", null)

    /**
     * Returning false for the force and recommend upgrade keys keeps any upgrade prompt from
     * appearing.
     */
    override fun isFeatureEnabled(key: String) =
        key != UpgradeFlags.forceUpgrade() && key != UpgradeFlags.recommendUpgrade()

    override fun getStringFlag(key: String): String? = null

    override fun updateStoreContext(storeNumber: String, onCompleted: () -> Unit) = onCompleted()

    /**
     * Wraps one market entry per name in MARKETS in a successful result, so all six markets can be
     * picked.
     */
    override suspend fun fetchConfigFile(fileName: String): Result<GlobalConfigDto?> =
        Result.success(GlobalConfigDto(MARKETS.map { GlobalMarketConfigDto(it) }))

    companion object {
        private val MARKETS = listOf("IRELAND", "UNITED_STATES", "COLOMBIA", "CANADA", "UNITED_KINGDOM", "MEXICO")
    }
}
