/*
 * Rebuilds each outgoing OkHttp request with session headers: the session's extra headers, then
 * User-Agent, a JSON Content-Type and Authorization as token type, a space and access token,
 * before passing it down the chain.
 */
package app.ixvevel

import app.sync.AppLocator

class AuthHeaderInterceptor : okhttp3.Interceptor {

    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val session = AppLocator.sessionManager
        val token = session.tokenProvider().currentToken()

        session.extraHeaders().forEach { (key, value) ->
            requestBuilder.addHeader(key as String, value as String)
        }

        requestBuilder
            .addHeader("User-Agent", session.userAgent())
            .addHeader("Authorization", "${token.type} ${token.accessToken}")
            .addHeader("Content-Type", "application/json")

        return chain.proceed(requestBuilder.build())
    }
}
