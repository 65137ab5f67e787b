package com.bralenor.inventory.network

/**
 * Exception() gets no message, so message stays null; the text lives in errorMessage.
 */
data class NetworkException(
    val errorCode: Int,
    val errorMessage: String,
    @get:JvmName("getLocalizedText") val localizedMessage: String,
    val requestId: String = "",
) : Exception() {
    /** The HTTP status, or -1 when there was none. */
    val statusCode: Int get() = errorCode
}
