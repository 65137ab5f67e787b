/*
 * Syncs these counts with the server for the current store. syncDoughCounts checks a feature flag,
 * then blocks while it downloads the counts and hands them to IxveVelCache. sendDoughCounts
 * uploads a cache snapshot in the background and clears the cache only after success. Both build
 * the shared service on first use.
 */
package app.ixvevel

import android.content.Context
import app.attrs.ServiceLocator
import app.inventory3.Features
import app.network.executeForBody
import app.network.RetrofitProvider
import app.sync.AppLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

object IxveVelRepository {

    /**
     * SupervisorJob keeps one failed upload from cancelling the scope, and callbacks run on the
     * main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * This is passed to createRetrofit, so set it before the service is first built.
     */
    var context: Context? = null

    lateinit var ixveVelService: IxveVelApi

    fun createService() {
        val retrofit = RetrofitProvider.createRetrofit(AppLocator.sessionManager.baseUrl(), context, AuthHeaderInterceptor())
        ixveVelService = retrofit.newBuilder().build().create(IxveVelApi::class.java)
    }

    fun syncDoughCounts() {
        if (!ServiceLocator.featureFlags.isFeatureEnabled(
                Features.ixveVel()
            )
        ) return
        if (!this::ixveVelService.isInitialized) {
            createService()
        }
        // runBlocking holds the calling thread until the fetch and the cache save finish.
        runBlocking {
            val result = executeForBody {
                // A missing store id becomes an empty path segment instead of stopping the
                // request.
                val store = AppLocator.sessionManager.currentStore().storeId() ?: ""
                ixveVelService.fetchIxveVel(store)
            }
            result.onFailure {
                Timber.e(it.cause)
            }
            // Only a successful body reaches the cache; on failure nothing is saved.
            result.getOrNull()?.let {
                IxveVelCache.saveResponse(it)
            }
        }
    }

    fun sendDoughCounts(onError: () -> Unit, onComplete: () -> Unit) {
        if (!this::ixveVelService.isInitialized) {
            createService()
        }

        scope.launch {
            val result = executeForBody {
                val storeId = AppLocator.sessionManager.currentStore().storeId() ?: ""
                // The snapshot is taken when the coroutine runs, not when sendDoughCounts is
                // called.
                val payload = IxveVelCache.buildSnapshot()
                ixveVelService.postIxveVel(storeId, payload)
            }
            result.onFailure {
                onError()
                Timber.e(it.cause)
            }
            // The cache is cleared only after a successful post, so a failed upload leaves the
            // cached counts in place.
            if (result.isSuccess) {
                IxveVelCache.clear()
                onComplete()
            }
        }
    }
}
