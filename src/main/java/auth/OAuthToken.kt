/*
 * Holds an OAuth token response whose properties Jackson maps from snake_case JSON fields; the
 * class also extends JSONObject.
 */
package auth

import com.fasterxml.jackson.annotation.JsonProperty

import org.json.JSONObject

data class OAuthToken(@JsonProperty("token_type") var type: String? = null,
                      @JsonProperty("expires_in") var expiresIn: Int = 0,
                      @JsonProperty("refresh_token") var refreshToken: String? = null,
                      @JsonProperty("access_token") var accessToken: String? = null) : JSONObject() {

    /**
     * Replaces JSONObject's JSON text with a readable listing of all four fields, where null
     * values appear as null.
     */
    override fun toString(): String {
        return "OAuthToken{type='" + type + "', expiresIn=" + expiresIn + ", refreshToken='" + refreshToken + "', accessToken='" + accessToken + "'}"
    }
}
