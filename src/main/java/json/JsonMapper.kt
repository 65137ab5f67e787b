package json

import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

/**
 * JSON through Jackson, so the DTOs' @JsonProperty names apply.
 */
object JsonMapper {
    @JvmField
    val mapper = ObjectMapper()

    /** The parsed value, or null when the text is not a T. */
    inline fun <reified T> fromJson(source: String): T? =
        try {
            mapper.readValue(source, T::class.java)
        } catch (e: IOException) {
            null
        }

    @JvmStatic
    fun toBytes(value: Any?): ByteArray = mapper.writeValueAsBytes(value)
}
