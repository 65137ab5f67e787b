package demo

import app.model.OAuthCallback
import auth.OAuthCredentialsRequest
import auth.OAuthToken
import service.request.BaseOAuthService
import java.util.UUID

/**
 * Demo sign-in: any user and password get a token, issued here without a server.
 */
class DemoAuthService(rootUrl: String) : BaseOAuthService(rootUrl) {
    override fun requestToken(credentialsRequest: OAuthCredentialsRequest, oAuthResponseCallback: OAuthCallback) {
        oAuthResponseCallback.onTokenReceived(
            OAuthToken("Bearer", 3600, "demo-refresh", "demo-" + UUID.randomUUID())
        )
    }
}
