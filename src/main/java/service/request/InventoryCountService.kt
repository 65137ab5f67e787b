/*
 * Retrofit interface that reads and writes a store's item counts on one relative path, GET to
 * fetch and PUT to replace. Returning Response lets callers inspect non-2xx status codes, which
 * Retrofit hands back rather than throwing.
 */
package service.request

import com.bralenor.ecommerce.inventory.dto.InventoryDataDto
import com.bralenor.ecommerce.inventory.dto.InventoryResponseDto
import com.bralenor.ecommerce.inventory.dto.InventoryStatusDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface InventoryCountService {
    @GET("inventory-count-service/{storeId}/items/count")
    suspend fun getInventoryCount(
        @Path("storeId") storeId: String
    ): Response<InventoryResponseDto>

    @PUT("inventory-count-service/{storeId}/items/count")
    suspend fun updateInventoryCount(
        @Path("storeId") storeId: String,
        @Body inventoryDto: InventoryDataDto
    ): Response<InventoryStatusDto>
}
