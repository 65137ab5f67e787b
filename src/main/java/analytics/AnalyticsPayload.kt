package analytics

import org.json.JSONArray
import org.json.JSONObject

/**
 * The body of an analytics upload: the app version and the stored events.
 */
object AnalyticsPayload {
    /**
     * [storedEvents] holds one JSON event per line. Null when nothing is stored.
     */
    @JvmStatic
    fun build(appVersion: String, storedEvents: String?): String? {
        if (storedEvents.isNullOrBlank()) return null
        val events = JSONArray()
        storedEvents.lines().filter { it.isNotBlank() }.forEach { events.put(JSONObject(it)) }
        return JSONObject().put("appVersion", appVersion).put("events", events).toString()
    }
}
