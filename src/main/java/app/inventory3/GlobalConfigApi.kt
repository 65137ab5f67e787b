/*
 * Retrofit endpoint fetching a global config file, named by the path segment, relative to the base
 * URL.
 */
package app.inventory3

import com.bralenor.ecommerce.inventory.dto.config.GlobalConfigDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface GlobalConfigApi {

    @GET("{globalConfigFileName}")
    suspend fun fetchGlobalConfigFile(@Path("globalConfigFileName") globalConfigFileName: String): Response<GlobalConfigDto>
}
