package service.request

import app.model.ModelDefaults
import auth.OAuthToken

/**
 * Uploads the stored analytics events to one of the two channels. The callback gets code 0 when
 * the upload was accepted, 1 for a failed response, 2 when the request failed, 3 when it was
 * unauthorized and 4 when there was nothing to send.
 */
interface AnalyticsService {
    fun sendActiveMq(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                     userAgent: String?, appVersion: String, payload: String?)

    fun sendNifi(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                 userAgent: String?, appVersion: String, payload: String?)
}

/**
 * An analytics service at a root URL.
 */
abstract class BaseAnalyticsService(rootUrl: String) : BaseService(rootUrl), AnalyticsService
