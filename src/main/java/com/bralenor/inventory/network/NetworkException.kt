package com.bralenor.inventory.network

/**
 * Exception() gets no message, so message stays null; the text lives in errorMessage.
 */
data class NetworkException(
    val statusCode: Int,
    val errorBody: String,
    val errorMessage: String,
    val url: String = "",
) : Exception()
