/*
 * Serializable item code with its list of dated quantities, under a fixed serial name.
 */
package app.ixvevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bralenor.inventory.ixvevel.IxveVelItem")
data class IxveVelItem(
    val code: String,
    val dates: List<IxveVelDate>
)
