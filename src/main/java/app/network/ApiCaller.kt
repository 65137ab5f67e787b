package app.network

import com.bralenor.inventory.network.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import timber.log.Timber

// Handler that receives the network exceptions raised during API execution; does nothing by default.
var errorHandler: (NetworkException) -> Unit = { }

/**
 * Executes a Retrofit API call that returns a [Response] containing a body of type [T] on a background IO thread,
 * and returns a [Result] encapsulating the outcome.
 *
 * @param call A suspend function that produces a [Response] object containing the API response body of type [T].
 * @return A [Result] wrapping the API response body of type [T] if the call is successful, or a network exception on failure.
 *
 * @sample
 * ```
 * val result = executeForBody { apiService.getUserData() }
 * result.onSuccess { data -> println(data) }
 * ```
 */
public suspend fun <T : Any> executeForBody(call: suspend () -> Response<T>): Result<T> =
    executeOnIo {
        val response = call()
        val body = response.body()

        // isSuccessful covers codes 200 to 299. A success with a null body still fails here. For
        // example, a 204 No Content gives a failure with errorCode 204.
        if (response.isSuccessful && body != null) {
            Result.success(body)
        } else {
            // The error body stream can be read only once, so its text is captured here for the
            // exception.
            Result.failure(
                NetworkException(
                    errorCode = response.code(),
                    errorMessage = response.errorBody()?.string().orEmpty(),
                    localizedMessage = response.message() + response,
                    requestId = "",
                )
            )
        }
    }

/**
 * Executes a Retrofit API call that returns a [Response] on a background IO thread and provides a [Result]
 * encapsulating the outcome. A successful response yields its body, which may be null.
 *
 * @param call A suspend function that produces a [Response] object for the desired operation.
 * @return A [Result] encapsulating the outcome of the API call.
 *
 * @sample
 * ```
 * val result = executeForResult { apiService.getData() }
 * ```
 */
public suspend fun <T> executeForResult(call: suspend () -> Response<T>): Result<T> =
    executeOnIo {
        val response = call()
        val body = response.body()

        // Unlike executeForBody, only the status decides the outcome. A 204 with no body succeeds
        // and holds null.
        // 208 (Already Reported) is how the inventory service refuses a count: a failure too.
        if (response.isSuccessful && response.code() != 208) {
            Result.success(body as T)
        } else {
            Result.failure(
                NetworkException(
                    errorCode = response.code(),
                    errorMessage = response.errorBody()?.string().orEmpty(),
                    localizedMessage = response.message() + response,
                    requestId = "",
                )
            )
        }
    }

/**
 * Core function that executes a suspend block on the IO dispatcher and returns its [Result].
 * If the block throws, the error is logged, passed to [errorHandler] and returned as a failed [Result].
 *
 * @param block Suspend block to be executed on IO thread.
 * @return [Result] containing the data of type [T] if successful, or a network exception on failure.
 *
 * @sample
 * ```
 * val result = executeOnIo { getData() }
 * ```
 */
suspend fun <T> executeOnIo(block: suspend () -> Result<T>): Result<T> =
    withContext(Dispatchers.IO) {
        // Exceptions thrown inside the block, including those from call() or from reading the
        // body, become a failed Result and are not rethrown.
        try {
            block()
        } catch (exception: Exception) {
            Timber.e(exception)
            // Converted once: toNetworkException passes a newly built exception to errorHandler.
            val networkException = exception.toNetworkException()
            // The failure always carries a NetworkException, so callers handle a single error type
            // for thrown exceptions and failed responses alike.
            Result.failure(networkException)
        }
    }
