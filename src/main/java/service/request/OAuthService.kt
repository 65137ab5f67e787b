/*
 * Fetches an OAuth token by posting credentials to the root's token.oauth2 endpoint through a
 * Volley queue, then routes the outcome to one OAuthCallback method. A parsed token goes to
 * onTokenReceived; failures are sorted into network, retryable and other errors by the HTTP status
 * Volley reports.
 */
package service.request

import app.model.OAuthCallback
import auth.OAuthCredentialsRequest
import auth.OAuthToken
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.fasterxml.jackson.databind.ObjectMapper
import logging.Logger
import java.io.IOException

class OAuthService(
    private val requestQueue: RequestQueue,
    rootUrl: String
) : BaseOAuthService(rootUrl) {

    override fun requestToken(
        credentialsRequest: OAuthCredentialsRequest,
        oAuthResponseCallback: OAuthCallback
    ) {
        // rootUrl needs a trailing slash, as only the endpoint name is appended.
        val url = "${rootUrl}token.oauth2"

        Logger.d(TAG,"Sending request to :${url}")
        val request = OAuthTokenRequest(

            url, credentialsRequest,
            { s ->
                onTokenResponse(
                    oAuthResponseCallback,
                    s
                )
            },
            { err ->
                onTokenError(
                    oAuthResponseCallback,
                    err
                )
            },
        )

        requestQueue.add(request)
    }

    private fun deliverError(error: VolleyError, callback: OAuthCallback) {
        val response = error.networkResponse

        // No network response means the request never got a reply, such as on a timeout or with no
        // connection.
        if (response == null) {
            callback.onNetworkError()
            return
        }

        // Not found, bad gateway and gateway timeout may succeed on a later attempt
        when (response.statusCode) {
            404, 502, 504 -> callback.onRetryableError(response.statusCode)
            else -> callback.onError(response.statusCode)
        }
    }

    private fun parseToken(s: String, callback: OAuthCallback) {
        try {
            // A fresh ObjectMapper per call maps the JSON body onto OAuthToken.
            val token = ObjectMapper().readValue(s, OAuthToken::class.java)
            callback.onTokenReceived(token)

        } catch (e: IOException) {
            // Jackson parse failures are IOExceptions; the HTTP call itself succeeded, so the
            // error is reported as retryable with status 200.
            Logger.e(TAG, "OAuth Token parse exception :", e)
            callback.onRetryableError(200)
        }
    }

    private fun onTokenResponse(callback: OAuthCallback, response: String?) {
        Logger.d(TAG, "OAuth token received")
        parseToken(response!!, callback)
    }

    private fun onTokenError(callback: OAuthCallback, error: VolleyError?) {
        Logger.d(TAG, "Failed to get the oAuth token")
        deliverError(error!!, callback)
    }

    companion object {
        val TAG: String = OAuthService::class.java.simpleName
    }
}
