package app.model

/**
 * Result of sending the edited forecast.
 */
interface SubmitCallback {
    fun onSuccess()

    fun onFailure()
}
