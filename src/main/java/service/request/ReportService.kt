/*
 * Contract for services that fetch a store's forecast and submit its inventory: results come back
 * through the callbacks rather than return values, and every argument but extraHeaders may be
 * null.
 */
package service.request

import app.model.ForecastCallback
import app.model.SubmitCallback
import auth.OAuthToken
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto

abstract class ReportService (rootUrl:String): BaseService(rootUrl) {

   abstract fun requestForecast(storeID:String?,oAuthToken: OAuthToken?,
                                agent:String?,
                                 callback:ForecastCallback?,extraHeaders: Map<String, String>)

   abstract fun submitInventory(storeId:String?,oAuthToken: OAuthToken?,itemsRequestDto: EnhancedItemsRequestDto?,
                                agent:String?,callback: SubmitCallback?,extraHeaders: Map<String, String>)
}
