/*
 * Sends stored analytics payloads to the server with Volley. Both channels go through one private
 * path and differ only in the last URL segment. A missing payload or token gives code 4 without
 * any request. Otherwise the response body or the error is turned into a single InventoryStatus
 * for the callback.
 */
package service.request

import app.model.InventoryStatus
import app.model.ModelDefaults
import app.sync.AppLocator
import auth.OAuthToken
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

/**
 * Sends analytics uploads with Volley: PUT {root}inventory-analytics-service/{storeId}/{channel}.
 */
class AnalyticsUploadService(private val requestQueue: RequestQueue, rootUrl: String) : BaseAnalyticsService(rootUrl) {

    override fun sendActiveMq(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                              userAgent: String?, appVersion: String, payload: String?) {
        send("activemq", storeId, token, deviceId, callback, userAgent, appVersion, payload)
    }

    override fun sendNifi(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                          userAgent: String?, appVersion: String, payload: String?) {
        send("nifi", storeId, token, deviceId, callback, userAgent, appVersion, payload)
    }

    private fun send(channel: String, storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                     userAgent: String?, appVersion: String, payload: String?) {
        if (payload == null || token == null) {
            callback?.onResult(InventoryStatus(4))
            return
        }
        // The session headers come first, so Device-Id and App-Version replace any session header
        // of the same name. A null device id is sent as an empty value.
        val headers = AppLocator.sessionManager.extraHeaders() + mapOf(
            "Device-Id" to (deviceId ?: ""), "App-Version" to appVersion
        )
        // rootUrl is joined with no separator, so it must end in a slash. A null storeId appears
        // in the path as the text "null".
        requestQueue.add(
            AnalyticsRequest(
                "${rootUrl}inventory-analytics-service/$storeId/$channel", token, payload, userAgent ?: "",
                { response -> callback?.onResult(statusOf(response)) },
                { error -> callback?.onResult(statusOf(error)) },
                headers
            )
        )
    }

    private fun statusOf(response: String): InventoryStatus =
        try {
            // For example, body {"code":0} gives status 0 and {"code":7} gives status 1 with 7. A
            // body without an integer code throws JSONException, which gives 1.
            val code = JSONObject(response).getInt("code")
            if (code == 0) InventoryStatus(0) else InventoryStatus(1, code)
        } catch (e: JSONException) {
            InventoryStatus(1)
        }

    private fun statusOf(error: VolleyError): InventoryStatus {
        // Without a network response no HTTP status came back, which gives 2. Status 401 gives 3,
        // and any other status gives 1 together with that status.
        val status = error.networkResponse?.statusCode ?: return InventoryStatus(2)
        return InventoryStatus(if (status == 401) 3 else 1, status)
    }
}
