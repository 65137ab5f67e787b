package app.inventory3

import android.app.Application
import logging.Logger
import app.network.executeForResult
import app.network.RetrofitProvider
import app.sync.AppLocator
import auth.AuthConfig
import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * A utility for providing and managing the feature flag client.
 *
 * @param rootURL The root url that houses the global config file.
 * @param interceptor Optional interceptor for the config network calls
 * */
class FeatureFlagManager(
    private val rootURL: String,
    private val interceptor: Interceptor? = null,
    private val application: Application
) : FeatureFlagClient {

    private var marketKey: String? = null

    private var ldClient: LDClient? = null

    private var ldContext: LDContext? = null

    override fun initialize() {
        // A second call keeps the existing client; reinitialize is what picks up a new market key.
        if (ldClient != null) return

        // Stored so reinitialize can tell when the market has changed.
        marketKey = AppLocator.sessionManager.marketKey
        // The market key serves as the LaunchDarkly mobile key, so each market gets its own
        // client.
        val ldConfig = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled).mobileKey(marketKey).build()

        val baseContext = LDContext.builder(AppLocator.sessionManager.userKey)
            .set("platform", "Android")
            .set("version", "4.1.0")
            .set("storeId", AppLocator.sessionManager.storeId ?: "")
            .set("market", AppLocator.sessionManager.market ?: "")
            .anonymous(false)
            .build()
        // Kept so updateStoreContext can build the next context from it.
        ldContext=baseContext
        // A wait of 0 makes init return at once; until flags arrive, every variation returns its
        // default.
        ldClient = LDClient.init(application, ldConfig, baseContext, 0)
        Logger.log(javaClass.simpleName, "LD Initialized")
    }



    //If the market key is changed, the ldClient have to be re-initialized
    override fun reinitialize() {
        //If the ldClient is already initialized and the market key is the same, no need to re-initialize
        if (ldClient != null && marketKey == AppLocator.sessionManager.marketKey) {
            Logger.log(javaClass.simpleName, "LD is already initialized for this market")
            return
        }
        //Close the old client before initializing the new one
        close()
        initialize()

    }

    override fun createAuthConfig():AuthConfig = with(AppLocator.sessionManager) {
        // The flag value overrides the built-in proxy URL. With no client or no value,
        // isProduction picks the fallback.
        val baseUrl = getStringFlag(FlagKeys.authProxyUrlKey()) ?: (if (isProduction) {
            "https://www.storefront.example/api/auth-proxy-service/"
        } else {
           "https://www-retail-globalapps.storefront.example/api/auth-proxy-service/"
        })
        AuthConfig(baseUrl, scope, authorization)
    }

    /**
     * Returns the value of a boolean feature flag
     *
     * @param key The feature flag key (see [FlagKeys])
     * @return True or false, or `false` if there is no client or the flag could not be read
     */
    override fun isFeatureEnabled(key: String): Boolean {
        return ldClient?.boolVariation(key, false) ?: false
    }

    /**
     * Returns the value of a string feature flag
     *
     * @param key The feature flag key (see [FlagKeys])
     * @return The flag's string value, or null if there is no client or no such value.
     */
    override fun getStringFlag(key: String): String? {
        return ldClient?.stringVariation(key, null)
    }

    /**
    Function to update the context of the existing LaunchDarkly Client.
     */
    override fun updateStoreContext(storeNumber:String, onCompleted:() -> Unit) {
       // onCompleted runs once, whether or not a client exists.
       ldClient?.let {
            // Only storeId changes; every other attribute is copied from the previous context.
            ldContext=LDContext.builderFromContext(ldContext).set("storeId", storeNumber).build()
           try {
               // This blocks the calling thread for up to 20 seconds. On timeout it carries on and
               // still calls onCompleted.
               it.identify(ldContext).get(20, TimeUnit.SECONDS)
           } catch (e: TimeoutException) { /*do nothing*/ }
           onCompleted()
       } ?: onCompleted()
    }

    override suspend fun fetchConfigFile(fileName: String): Result<GlobalConfigDto?> {

        return executeForResult {
            api.fetchGlobalConfigFile(fileName)
        }
    }

    /**
     * Built on first use, so rootURL, the interceptor and the context are only read then.
     */
    private val api: GlobalConfigApi by lazy {
        buildApi()
    }

    private fun buildApi(): GlobalConfigApi = RetrofitProvider
        .createRetrofit(
            rootURL,
            application.baseContext,
            interceptor
        )
        .create(GlobalConfigApi::class.java)


    /**
     * Closes the current client, if any, and clears it.
     */
    fun close() {
        // Clearing the field lets initialize build a new client afterwards.
        ldClient?.close()
        ldClient = null
    }

    companion object
}
