package app.network

import com.bralenor.inventory.network.NetworkException
import java.net.HttpRetryException
import retrofit2.HttpException

/**
 * Extension function that maps a [Throwable] (or any exception) to a [NetworkException].
 * An existing [NetworkException] is returned unchanged; any newly created one is also passed to [errorHandler].
 *
 * @sample
 * ```
 * val exception = createSampleException()
 * val networkException = exception.toNetworkException()
 * println(networkException.message)
 * ```
 */
fun Throwable.toNetworkException(): NetworkException {
    // An existing NetworkException returns early, so it skips errorHandler here. Only exceptions
    // newly built below reach the handler.
    val exception = when (this) {
        is NetworkException -> return this
        is HttpException -> {
            NetworkException(
                errorCode = this.code(),
                errorMessage = this.response()?.errorBody()?.string().orEmpty(),
                localizedMessage = this.message(),
            )
        }

        is HttpRetryException -> {
            NetworkException(
                errorCode = this.responseCode(),
                errorMessage = this.cause?.message ?: "Unknown exception",
                localizedMessage = this.message ?: "Unknown cause",
            )
        }

        else -> {
            // Exceptions with no HTTP status get errorCode -1, which keeps them apart from real
            // server codes.
            NetworkException(
                errorCode = -1,
                errorMessage = this.message ?: ("Unknown exception " + this.javaClass.name),
                localizedMessage = this.cause?.message ?: "Unknown cause",
            )
        }
    }
    errorHandler(exception)
    return exception
}
