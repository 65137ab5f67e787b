package app.util

import android.os.Bundle

object ArgumentUtils {
    /** Fails when the arguments lack [key]. */
    fun checkKey(arguments: Bundle?, key: String) {
        require(arguments?.containsKey(key) == true) { "Missing argument $key" }
    }
}
