/*
 * Declares the Retrofit endpoints for one per-store resource: a POST that uploads an
 * IxveVelPayload with no response body expected, and a GET that returns one.
 */
package app.ixvevel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IxveVelApi {
    @POST("inventory-count-service/{storeId}/ixveVel")
    suspend fun postIxveVel(
        @Path("storeId") storeId: String,
        @Body doughRequest: IxveVelPayload
    ): Response<Unit>

    @GET("inventory-count-service/{storeId}/ixveVel")
    suspend fun fetchIxveVel(
        @Path("storeId") storeId: String
    ): Response<IxveVelPayload>
}
