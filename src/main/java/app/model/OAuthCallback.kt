package app.model

import auth.OAuthToken

/**
 * Result of a token request.
 */
interface OAuthCallback {
    fun onTokenReceived(token: OAuthToken)

    /** No response at all (timeout, no connection). */
    fun onNetworkError()

    /** The server refused the credentials. */
    fun onError(errorCode: Int)

    /** A failure that may pass on a later attempt. */
    fun onRetryableError(errorCode: Int)
}
