/*
 * An authenticated PUT whose body is JSON made by JsonMapper from one of two sources, declared as
 * UTF-8 JSON.
 */
package service.request

import auth.OAuthToken
import com.android.volley.Request
import com.android.volley.Response
import com.bralenor.ecommerce.inventory.dto.EnhancedItemsRequestDto
import com.bralenor.ecommerce.inventory.dto.InventoryDataDto
import json.JsonMapper

/**
This file is used to send inventory update request.
 */
class InventoryUpdateRequest(
    url:String?,
    oAuthToken: OAuthToken,
    private val itemsRequest:EnhancedItemsRequestDto?,
    userAgent:String,
    listener: Response.Listener<String>?,
    errorListener: Response.ErrorListener?,
    extraHeaders:Map<String,String>
):AuthenticatedRequest( method = Request.Method.PUT,
    url, oAuthToken, userAgent, listener, errorListener, extraHeaders) {

    /**
     * Used only when no itemsRequest was given; set it before the request is queued, since Volley
     * reads the body when sending.
     */
    var inventoryData:InventoryDataDto? = null

    override fun getBody(): ByteArray {
        // When itemsRequest is present it wins, and inventoryData is ignored.
        if (itemsRequest == null) return JsonMapper.toBytes(inventoryData)

        return JsonMapper.toBytes(itemsRequest)
    }

    override fun getBodyContentType(): String {
        return CONTENT_TYPE
    }

}
