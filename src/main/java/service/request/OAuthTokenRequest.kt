/*
 * Builds the POST that asks for a token with the password grant: credentials and scopes go as form
 * parameters, which Volley url-encodes into the body.
 */
package service.request

import app.util.StringUtils
import auth.OAuthCredentialsRequest
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

/**
This request posts the user's credentials to obtain an oAuth token
 */
class OAuthTokenRequest (
    url: String?,
    private val credentialsRequest: OAuthCredentialsRequest,
    listener:Response.Listener<String>?,
    errorListener: Response.ErrorListener?
): StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String>? {
        val headers: MutableMap<String, String> = HashMap()

        // Each header is added only when its value is non-blank; Basic is prefixed to the
        // authorization value as given.
        if (StringUtils.isNotBlank(credentialsRequest.authorization)) headers["Authorization"] = "Basic ${credentialsRequest.authorization}"
        if (StringUtils.isNotBlank(credentialsRequest.market)) headers["DPZ-Market"] = credentialsRequest.market

        return headers
    }

    override fun getParams(): Map<String, String> {
        val parameters: MutableMap<String, String> = HashMap()

        parameters["username"] = credentialsRequest.username
        parameters["password"] = credentialsRequest.password
        // Scopes are joined by single spaces, so scopes a and b are sent as the one value a b.
        parameters["scope"] = StringUtils.join(credentialsRequest.scopes, ' ')
        parameters["grant_type"] = "password"
        parameters["validator_id"] = credentialsRequest.clientId

        return parameters
    }


}
