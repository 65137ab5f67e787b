package service.request

import app.model.OAuthCallback
import auth.OAuthCredentialsRequest

/**
 * A sign-in service at a root URL that issues tokens for credentials.
 */
abstract class BaseOAuthService(rootUrl: String) : BaseService(rootUrl) {
    abstract fun requestToken(credentialsRequest: OAuthCredentialsRequest, oAuthResponseCallback: OAuthCallback)
}
