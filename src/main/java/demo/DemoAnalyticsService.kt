/*
 * Stands in for the analytics uploader without any network. Each channel call answers the callback
 * at once with code 0 when there is a payload and code 4 when the payload is null. A null callback
 * means nothing is reported.
 */
package demo

import app.model.InventoryStatus
import app.model.ModelDefaults
import auth.OAuthToken

/**
 * Demo analytics: uploads are accepted and go nowhere.
 */
class DemoAnalyticsService(rootUrl: String) : service.request.BaseAnalyticsService(rootUrl) {
    override fun sendActiveMq(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                              userAgent: String?, appVersion: String, payload: String?) {
        callback?.onResult(InventoryStatus(if (payload == null) 4 else 0))
    }

    override fun sendNifi(storeId: String?, token: OAuthToken?, deviceId: String?, callback: ModelDefaults?,
                          userAgent: String?, appVersion: String, payload: String?) {
        callback?.onResult(InventoryStatus(if (payload == null) 4 else 0))
    }
}
