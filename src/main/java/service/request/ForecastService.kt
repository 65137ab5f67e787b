/*
 * Sends forecast and inventory requests for a store through a shared Volley queue, and both go to
 * the same store URL under the root. A forecast GET parses the JSON reply into data handed to a
 * ForecastCallback, while an inventory PUT reports success or failure to a SubmitCallback. Without
 * an OAuth token neither request is built; forecasts then end silently, and submissions report
 * failure.
 */
package service.request

import app.model.ForecastCallback
import app.model.SubmitCallback
import auth.OAuthToken
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto
import com.bralenor.ecommerce.inventory.dto.ForeCastedResponseDto
import json.JsonMapper
import logging.Logger

class ForecastService(
    private val requestQueue: RequestQueue,
    rootUrl : String
):ReportService(
    rootUrl
){

    override fun requestForecast(
        storeID:String?, oAuthToken: OAuthToken?,
        agent: String?,
        callback: ForecastCallback?,
        extraHeaders:Map<String, String>
    ) {
        // A null token leaves request null, so nothing is queued and the callback never hears
        // back.
        val request = oAuthToken?.let {
            ForecastReportRequest(
                buildForecastUrl(storeID), it, agent ?: "",
                { s ->
                    parseForecastResponse(
                        callback = callback,
                        s
                    )
                },
                { err ->
                    ignoreError(
                        err
                    )
                }, extraHeaders
            )
        }

        request?.let { requestQueue.add(it) }
    }

    override fun submitInventory(
        storeId: String?,
        oAuthToken: OAuthToken?,
        itemsRequestDto: EnhancedItemsRequestDto?,
        agent: String?,
        callback: SubmitCallback?,
        extraHeaders:Map<String, String>
    ) {
        val request = oAuthToken?.let {
            InventoryUpdateRequest(
                buildForecastUrl(storeId), it, itemsRequestDto, agent ?: "",
                { s ->
                    handleSubmitSuccess(
                        callback,s
                    )
                },
                { err ->
                    handleSubmitError(
                        callback,err
                    )
                },
                extraHeaders
            )
        }

        // Without a token nothing is sent, and the caller is told of the failure.
        if (request != null) requestQueue.add(request) else handleSubmitError(callback, null)
    }

    /**
     * No separator is added, so rootUrl must end in a slash: the root plus store 42 gives the root
     * followed by prep-forecast-report/42.
     */
    private fun buildForecastUrl(storeID:String?):String {
        return rootUrl + String.format("prep-forecast-report/%s", storeID)
    }

    private fun parseForecastResponse(callback:ForecastCallback?,s:String) {
        Logger.d("forecastResponse",s)
        val foreCastResponse = JsonMapper.fromJson<ForeCastedResponseDto>(
            source = s
        )
        // A reply that fails to map or lacks forecast data is dropped without telling the
        // callback.
        if (foreCastResponse?.foreCastedData != null && callback != null) {
            callback.onForecastReady(foreCastResponse.foreCastedData!!)
        }
    }

    /**
     * Forecast errors are swallowed, so the forecast callback is only ever called on a parsed
     * success.
     */
    private fun ignoreError(err: VolleyError) {
        //DO NOT DO ANYTHING
    }
    private fun handleSubmitError(callback:SubmitCallback?,err:VolleyError?) {
        callback?.onFailure()
    }

    private fun handleSubmitSuccess(callback:SubmitCallback?,s: String?) {
        // Success is judged from the body text: any reply containing 200 anywhere counts, and
        // anything else is reported as failure.
        if(s!!.contains("200")){
            callback?.onSuccess()
        } else {
            callback?.onFailure()
        }
    }


    companion object {
        val TAG: String = ForecastService::class.java.simpleName
    }

}
