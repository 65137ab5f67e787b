/*
 * Forwards Timber log calls at warning priority or higher to the callback, wrapping the message in
 * a new Exception when no throwable is given.
 */
package app.crashlytics

import android.util.Log
import timber.log.Timber

class CrashlyticsTree(private val crashlyticsLog: (Throwable) -> Unit) : Timber.Tree() {
    override fun log(priority: Int, category: String?, message: String, throwable: Throwable?) {
        if (priority >= Log.WARN) crashlyticsLog(throwable ?: Exception(message))
    }
}
