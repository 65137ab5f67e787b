/*
 * Caches the global config in memory: fetchGlobalConfig loads it once through the feature-flag
 * client, using the session's config file name, and later calls, getGlobalConfig and
 * getMarketNames read the cached copy.
 */
package app.inventory3

import app.attrs.ServiceLocator
import logging.Logger
import app.sync.AppLocator
import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto

class GlobalConfigRepository {
    private var globalConfig: GlobalConfigDto? = null

    suspend fun fetchGlobalConfig(): GlobalConfigDto? {
        if (globalConfig != null) return globalConfig
        Logger.log("Fetching global config..")
        val getGlobalConfigResult = ServiceLocator.featureFlags.fetchConfigFile(AppLocator.sessionManager.globalConfigFileName)
        // A failed or empty fetch leaves the cache null, so the next call retries.
        if (getGlobalConfigResult.isSuccess) {
            globalConfig = getGlobalConfigResult.getOrNull()
            Logger.log("Received global config")
        }
        return globalConfig

    }

    fun getGlobalConfig(): GlobalConfigDto? = globalConfig
    fun getMarketNames(): List<String> = globalConfig?.markets?.map { it.marketName } ?: emptyList()
}
