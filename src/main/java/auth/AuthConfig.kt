package auth

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Authorization settings; [url] is read from the JSON field "path".
 */
data class AuthConfig(@JsonProperty("path") val url: String,
                      @JsonProperty("scope") val scope: String,
                      @JsonProperty("authorization") val authorization: String?)
