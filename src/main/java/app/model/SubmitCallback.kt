package app.model

/**
 * Result of sending the edited forecast; the services report through onSuccess and onFailure.
 */
interface SubmitCallback {
    fun onSubmitSucceeded()
    fun onSubmitFailed()

    fun onSuccess() = onSubmitSucceeded()

    fun onFailure() = onSubmitFailed()
}
