/*
 * Uploads two locally stored analytics payloads, one through sendNifi and one through
 * sendActiveMq, each in its own AsyncTask, and only when the session has a non-blank store id and
 * a non-null access token. A zero response code clears the matching local payload on a background
 * thread before the caller's callback runs. Any other response is logged and reported to Firebase,
 * and then the callback receives it. All nested tasks and callbacks call back into the one helper
 * held by the companion.
 */
package app.sync

import analytics.AnalyticsPayload
import android.os.AsyncTask
import androidx.core.os.bundleOf
import app.attrs.ServiceLocator
import app.model.InventoryStatus
import app.model.ModelDefaults
import app.util.StringUtils
import logging.Logger
import service.request.AnalyticsService
import session.SessionState
import storage.LocalStore

abstract class AnalyticsUploader {

    class UploadHelper {
        /**
         * The payload is read from LocalStore when this runs, inside the send task, so it holds
         * whatever is stored at send time; the fixed string is the same one the send calls pass
         * separately.
         */
        fun buildActiveMqJson(): String? {
            Logger.getInstance().log("Analyics", "ActiveMQ json")
            return AnalyticsPayload.build("4.1.0-B112", LocalStore.getInstance().activeMqPayload)
        }

        fun buildNifiJson(): String? {
            Logger.getInstance().log("Analyics", "nifi json")
            return AnalyticsPayload.build("4.1.0-B112", LocalStore.getInstance().nifiPayload)
        }

        /**
         * Code 3 is reported as Unauthorized, 1 as a failed response and 4 as an empty file; 2,
         * any other code and a null status are all reported as a failed request. Code 0 only logs.
         * The !! reads are reached only after code matched a number, which means status was
         * non-null.
         */
        fun onUploadResult(status: InventoryStatus?) {
            val code: Int? = status?.code
            if (code == null || code != 0) {
                if (code == null || code != 3) {
                    if (code == null || code != 1) {
                        if (code == null || code != 4) {
                            if (code == null || code != 2) {
                                // A null status also lands here, so errorCode is read with ?. and
                                // may reach Firebase as null.
                                Logger.getInstance().log("AnalyticsEvent", "Analytics file uploaded request failed")
                                sendUploadFailure(status?.errorCode, "Request failed")
                                return
                            }
                            Logger.getInstance().log("AnalyticsEvent", "Analytics file uploaded request failed")
                            sendUploadFailure(status!!.errorCode, "Request failed")
                            return
                        }
                        Logger.getInstance().log("AnalyticsEvent", "Analytics file Empty")
                        sendUploadFailure(status!!.errorCode, "Analytics file empty")
                        return
                    }
                    Logger.getInstance().log("AnalyticsEvent", "Analytics file uploaded failed")
                    sendUploadFailure(status!!.errorCode, "Failed response")
                    return
                }
                Logger.getInstance().log("AnalyticsEvent", "Analytics file uploaded Unauthorized")
                sendUploadFailure(status!!.errorCode, "Unauthorized")
                return
            }
            Logger.getInstance().log("AnalyticsEvent", "Analytics file uploaded successfully")
        }

        /**
         * Runs both uploads with UploadAllTask's callbacks, which only clear payloads on code 0
         * and notify no one else.
         */
        fun startUpload() {
            UploadAllTask().execute()
        }

        fun sendUploadFailure(errorCode: Int?, errorDescription: String) {
            val inventoryState: SessionState = AppLocator.sessionManager.getInventoryState()
            val params = bundleOf(
                "errorCode" to errorCode,
                "errorDescription" to errorDescription,
                "storeId" to inventoryState.getStoreId(),
                "userLoginId" to inventoryState.getUserLoginId()
            )
            ServiceLocator.getFirebaseListener().logFirebase("analytics_upload_failed", params)
        }

        /**
         * If the guard fails, no task runs and the callback is never invoked, so any chain waiting
         * on it stops here.
         */
        fun uploadActiveMq(callback: ModelDefaults) {
            val state: SessionState = AppLocator.sessionManager.getInventoryState()
            if (!StringUtils.isBlank(state.getStoreId()) && state.getAccessToken() != null) {
                ActiveMqUploadTask(state, callback).execute()
            }
        }

        /**
         * With a null callback, both the success and the failure path end by clearing the upload
         * state in stateManager.
         */
        fun uploadNifi(callback: ModelDefaults?) {
            val state: SessionState = AppLocator.sessionManager.getInventoryState()
            val service: AnalyticsService = ServiceLocator.getAnalyticsService()
            if (!StringUtils.isBlank(state.getStoreId()) && state.getAccessToken() != null) {
                NifiUploadTask(service, state, callback).execute()
            }
        }

        /**
         * Both uploads are started from the background thread, one after the other; the ActiveMQ
         * send does not wait for the nifi response.
         */
        private class UploadAllTask : AsyncTask<Void?, Void?, Void?>() {

            /**
             * Wrapped by ActiveMqResponseCallback, which has already reported any failure and, on
             * code 0, cleared the payload before this runs; this callback only repeats the clear
             * and logs.
             */
            private class ActiveMqSuccessCallback : ModelDefaults() {
                override fun onResult(response: InventoryStatus?) {
                    if (response != null && response.code == 0) {
                        LocalStore.getInstance().clearActiveMq()
                        Logger.getInstance().log("Analytics", "activeMQ success")
                    }
                }
            }

            private class NifiSuccessCallback : ModelDefaults() {
                override fun onResult(response: InventoryStatus?) {
                    if (response != null && response.code == 0) {
                        LocalStore.getInstance().clearNifi()
                        Logger.getInstance().log("Analytics", "nifi success")
                    }
                }
            }

            override fun doInBackground(vararg p0: Void?): Void? {
                helper.uploadNifi(NifiSuccessCallback())
                helper.uploadActiveMq(ActiveMqSuccessCallback())
                return null
            }
        }

        private class ActiveMqUploadTask(
            private val state: SessionState,
            private val callback: ModelDefaults?
        ) : AsyncTask<Void?, Void?, Void?>() {

            /**
             * On code 0, clearing moves to ActiveMqResultTask, and the caller's callback runs only
             * after the clear. On any other response, null included, the failure is reported first
             * and the callback still receives the response, so a caller's chain goes on after a
             * failed upload.
             */
            private class ActiveMqResponseCallback(private val callback: ModelDefaults?) : ModelDefaults() {

                override fun onResult(response: InventoryStatus?) {
                    if (response != null && response.code == 0) {
                        ActiveMqResultTask(callback, response).execute()
                        return
                    }
                    helper.onUploadResult(response)
                    if (callback == null) {
                        AppLocator.stateManager.clearUploadState()
                        return
                    }
                    callback.onResult(response)
                }

                private class ActiveMqResultTask(
                    private val callback: ModelDefaults?,
                    private val response: InventoryStatus?
                ) : AsyncTask<Void?, Void?, Void?>() {

                    /**
                     * The clear runs off the main thread; onPostExecute then hands the original
                     * response to the callback.
                     */
                    override fun doInBackground(vararg p0: Void?): Void? {
                        LocalStore.getInstance().clearActiveMq()
                        Logger.getInstance().log("Analytics", "active MQ success")
                        return null
                    }

                    override fun onPostExecute(v: Void?) {
                        if (callback != null) {
                            callback.onResult(response)
                        }
                    }
                }
            }

            /**
             * The result comes back through ActiveMqResponseCallback; this task's own result is
             * always null.
             */
            override fun doInBackground(vararg p0: Void?): Void? {
                ServiceLocator.getAnalyticsService().sendActiveMq(
                    state.getStoreId(), state.getAccessToken(),
                    AppLocator.sessionManager.getDeviceId(),
                    ActiveMqResponseCallback(callback),
                    AppLocator.sessionManager.getUserAgent(),
                    "4.1.0-B112",
                    helper.buildActiveMqJson()
                )
                return null
            }
        }

        private class NifiUploadTask(
            private val service: AnalyticsService,
            private val state: SessionState,
            private val callback: ModelDefaults?
        ) : AsyncTask<Void?, Void?, Void?>() {

            /**
             * Same split as ActiveMqResponseCallback: code 0 goes to NifiResultTask, and anything
             * else is reported before the callback, or the upload-state clear, takes over.
             */
            private class NifiResponseCallback(private val callback: ModelDefaults?) : ModelDefaults() {

                override fun onResult(response: InventoryStatus?) {
                    if (response != null && response.code == 0) {
                        NifiResultTask(callback, response).execute()
                        return
                    }
                    helper.onUploadResult(response)
                    if (callback == null) {
                        AppLocator.stateManager.clearUploadState()
                        return
                    }
                    callback.onResult(response)
                }

                private class NifiResultTask(
                    private val callback: ModelDefaults?,
                    private val response: InventoryStatus?
                ) : AsyncTask<Void?, Void?, Void?>() {

                    override fun doInBackground(vararg p0: Void?): Void? {
                        LocalStore.getInstance().clearNifi()
                        Logger.getInstance().log("Analytics", "nifi success")
                        return null
                    }

                    /**
                     * As on the failure path, a null callback clears the upload state here.
                     */
                    override fun onPostExecute(v: Void?) {
                        if (callback == null) {
                            AppLocator.stateManager.clearUploadState()
                            return
                        }
                        callback.onResult(response)
                    }
                }
            }

            /**
             * The service was captured when the task was built, but the JSON is built now, on the
             * background thread.
             */
            override fun doInBackground(vararg p0: Void?): Void? {
                service.sendNifi(
                    state.getStoreId(), state.getAccessToken(),
                    AppLocator.sessionManager.getDeviceId(),
                    NifiResponseCallback(callback),
                    AppLocator.sessionManager.getUserAgent(),
                    "4.1.0-B112",
                    helper.buildNifiJson()
                )
                return null
            }
        }
    }

    companion object {
        /**
         * Shared by the companion functions and by every nested class, which reach it through this
         * private val.
         */
        private val helper = UploadHelper()

        /**
         * Java-callable wrapper; the store-id and token guard in the helper still applies.
         */
        @JvmStatic
        fun uploadActiveMq(callback: ModelDefaults) {
            helper.uploadActiveMq(callback)
        }

        @JvmStatic
        fun uploadNifi(callback: ModelDefaults?) {
            helper.uploadNifi(callback)
        }
    }
}
