package app.inventory3

import auth.AuthConfig
import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto

/**
 * Feature flags and the global config of the current market and store. The defaults at the end
 * are the names callers use for the members above them.
 */
interface FeatureFlagClient {
    fun initialize()
    fun reinitialize()
    fun createAuthConfig(): AuthConfig
    fun isFeatureEnabled(key: String): Boolean
    fun getStringFlag(key: String): String?
    fun updateStoreContext(storeNumber: String, onCompleted: () -> Unit)
    suspend fun fetchConfigFile(fileName: String): Result<GlobalConfigDto?>

    fun isEnabled(key: String): Boolean = isFeatureEnabled(key)

    fun hasAccess(key: String): Boolean = isFeatureEnabled(key)

    fun withStore(storeNumber: String, onCompleted: () -> Unit) = updateStoreContext(storeNumber, onCompleted)

    fun getAuthConfig(): AuthConfig = createAuthConfig()

    /** Starts the client, or starts it again when the market has changed. */
    fun refresh() = reinitialize()

    /** The flags depend on the market: after a market change they are fetched for the new one. */
    fun clear() = reinitialize()
}
