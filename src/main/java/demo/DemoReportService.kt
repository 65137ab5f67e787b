/*
 * Serves the forecast from a JSON file bundled in the app's assets and accepts every submitted
 * count without sending it anywhere.
 */
package demo

import android.content.res.AssetManager
import app.model.ForecastCallback
import app.model.SubmitCallback
import auth.OAuthToken
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedResponseDto
import json.JsonMapper
import service.request.ReportService

/**
 * Demo forecast: read from the app's assets (demo/forecast.json); edits are accepted.
 */
class DemoReportService(private val assets: AssetManager, rootUrl: String) : ReportService(rootUrl) {

    override fun requestForecast(
        storeID: String?, oAuthToken: OAuthToken?, agent: String?,
        callback: ForecastCallback?, extraHeaders: Map<String, String>
    ) {
        // Reads the whole asset on the calling thread, and use closes the reader afterwards. An
        // IOException from open is not caught here.
        val text = assets.open("demo/forecast.json").bufferedReader().use { it.readText() }
        // When the text does not parse, fromJson gives null. A response without forecast data also
        // stops the chain. In both cases the callback is never called.
        JsonMapper.fromJson<ForeCastedResponseDto>(text)?.foreCastedData?.let { callback?.onForecastReady(it) }
    }

    override fun submitInventory(
        storeId: String?, oAuthToken: OAuthToken?, itemsRequestDto: EnhancedItemsRequestDto?,
        agent: String?, callback: SubmitCallback?, extraHeaders: Map<String, String>
    ) {
        // The request contents are ignored, and success is reported at once.
        callback?.onSuccess()
    }
}
