package service.request

import auth.OAuthToken
import com.android.volley.Request
import com.android.volley.Response

/**
This request sends the analytics JSON as the body of a PUT request
 **/

class AnalyticsRequest(
    url:String?,
    oAuthToken: OAuthToken,
    private val analyticsJson: String,
    userAgent:String,
    listener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?,
extraHeaders:Map<String,String>
): AuthenticatedRequest(method = Request.Method.PUT,
    url, oAuthToken, userAgent, listener, errorListener, extraHeaders) {

    /**
     * The JSON string is sent unchanged, encoded with Charsets.UTF_8, with no serialization step.
     */
    override fun getBody(): ByteArray {
        return analyticsJson.toByteArray(charset = Charsets.UTF_8)
    }
    override fun getBodyContentType(): String {
        return CONTENT_TYPE
    }

}
