package app.network

import android.content.Context
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import app.sync.AppLocator
import kotlinx.serialization.json.Json
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Object that provides a [Retrofit] instance for consuming an API.
 *
 * @sample
 * ```
 * val retrofit = RetrofitProvider.createRetrofit("https://api.example.com")
 * ```
 */
object RetrofitProvider {

    /**
     * Converter factory using kotlinx.serialization to convert JSON responses.
     *
     * @sample
     * ```
     * val converterFactory = RetrofitProvider.converterFactory
     * ```
     */
    val converterFactory: Converter.Factory =
        Json {
                ignoreUnknownKeys = true
            }.asConverterFactory(
            "application/json".toMediaType(),
        )

    /** Function to create a new [Retrofit] instance with the specified settings.
     *
     * @param baseUrl The API endpoint base URL.
     * @param context The [Context] used to create the OkHttpClient (default is null).
     * @param interceptor An optional [Interceptor] to be added to the OkHttpClient (default is null).
     * @param factory The [Converter.Factory] used for JSON
     *  conversion (default is [converterFactory]).
     * @return The configured [Retrofit] instance.
     *
     * @sample
     * ```
     * val retrofit = RetrofitProvider.createRetrofit("https://api.example.com")
     * ```
     */
    fun createRetrofit(
        baseUrl: String,
        context: Context? = null,
        interceptor: Interceptor? = null,
        factory: Converter.Factory = converterFactory,
    ): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createClient(context, interceptor))
            .addConverterFactory(factory)
            .build()

    /**
     * Creates an [OkHttpClient] with the provided [context] and [interceptor].
     *
     * @param context Optional Android context; currently unused.
     * @param interceptor An optional [Interceptor] instance added to the client for processing HTTP requests and responses.
     * @return The configured [OkHttpClient].
     *
     * @sample
     * ```
     * val client = RetrofitProvider.createClient(context, interceptor)
     * ```
     */
    fun createClient(
        context: Context?,
        interceptor: Interceptor?,
    ): OkHttpClient =
        OkHttpClient.Builder()
            .apply { interceptor?.let { addInterceptor(it) } }
            // The environment setting may send the requests to another server.
            .addInterceptor { chain ->
                val request = chain.request()
                chain.proceed(request.newBuilder().url(AppLocator.sessionManager.resolveUrl(request.url.toString())).build())
            }
            .build()
}
