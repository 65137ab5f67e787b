package app.inventory3

import auth.AuthConfig
import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto

/**
 * Feature flags and the global config of the current market and store.
 */
interface FeatureFlagClient {
    fun initialize()
    fun reinitialize()
    fun createAuthConfig(): AuthConfig
    fun isFeatureEnabled(key: String): Boolean
    fun getStringFlag(key: String): String?
    fun updateStoreContext(storeNumber: String, onCompleted: () -> Unit)
    suspend fun fetchConfigFile(fileName: String): Result<GlobalConfigDto?>
}
