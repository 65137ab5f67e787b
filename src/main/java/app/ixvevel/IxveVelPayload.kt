/*
 * Serializable body for both endpoints; doughCounts travels under the JSON key ixveVel.
 */
package app.ixvevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bralenor.inventory.ixvevel.IxveVelPayload")
data class IxveVelPayload(
    val store: String,
    @SerialName("ixveVel")
    val doughCounts: List<IxveVelItem>,
)
