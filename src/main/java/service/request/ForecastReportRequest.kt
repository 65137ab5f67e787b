/*
 * An authenticated GET with no body; the response text goes to the listener unparsed, and its
 * headers come from the shared base.
 */
package service.request

import auth.OAuthToken
import com.android.volley.Request
import com.android.volley.Response

class ForecastReportRequest(
    url: String?,
    oAuthToken: OAuthToken,
    userAgent: String,
    listener:Response.Listener<String>?,
    errorListener: Response.ErrorListener?,
    extraHeaders: Map<String, String>
): AuthenticatedRequest(Request.Method.GET,url,oAuthToken,userAgent,listener,errorListener,extraHeaders) {
}
