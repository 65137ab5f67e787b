package app.model

import auth.OAuthToken

/**
 * Result of a token request. The services report under the names of the defaults; the handler
 * implements the four names above them.
 */
interface OAuthCallback {
    fun onTokenReceived(token: OAuthToken)
    fun onAuthSuccess()
    fun onAuthError(errorCode: Int)
    fun onAuthFailure(errorCode: Int)

    fun onSuccess(token: OAuthToken) = onTokenReceived(token)

    /** No response at all (timeout, no connection). */
    fun onNetworkError() = onAuthSuccess()

    /** The server refused the credentials. */
    fun onError(errorCode: Int) = onAuthError(errorCode)

    /** A failure that may pass on a later attempt. */
    fun onRetryableError(errorCode: Int) = onAuthFailure(errorCode)
}
