/*
 * Base for authenticated Volley string requests: each gets a 60-second timeout with one retry, and
 * each send builds headers from the token, a user agent and caller extras, while subclasses pick
 * the method and body.
 */
package service.request

import auth.OAuthToken
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

abstract class AuthenticatedRequest(
    method: Int,
    url: String?,
    private val oAuthToken: OAuthToken,
    private val userAgent: String,
    listener:Response.Listener<String>?,
    errorListener: Response.ErrorListener?,
    private val extraHeaders: Map<String, String>
): StringRequest(method, url, listener, errorListener) {

    init {
        // With multiplier 1f, Volley doubles the timeout for the single retry, to 120000 ms.
        retryPolicy = DefaultRetryPolicy(
            60000, 1, 1f
        )
    }

    override fun getHeaders(): MutableMap<String?, String?> {
        val hashMap: MutableMap<String?, String?> = HashMap<String?, String?>()
        hashMap.put("Authorization", String.format("%s %s", oAuthToken.type,oAuthToken.accessToken))
        hashMap.put("User-Agent", userAgent)

        val nonNullExtraHeaders = mutableMapOf<String, String>() // Temporary map to hold non-null values

        extraHeaders.forEach { (key, value) ->
            if (key != null && value != null) {
                nonNullExtraHeaders[key] = value
            }
        }
        // Extras go in last, so one named Authorization or User-Agent replaces the built value.
        hashMap.putAll(nonNullExtraHeaders)
        return hashMap
    }

    companion object{
        val CONTENT_TYPE: String = String.format("application/json; charset=%s", "utf-8")
    }

}
