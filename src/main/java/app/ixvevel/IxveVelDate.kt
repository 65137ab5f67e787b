/*
 * Serializable record of one dated quantity; unit, selection and update flags default to empty or
 * false.
 */
package app.ixvevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bralenor.inventory.ixvevel.IxveVelDate")
data class IxveVelDate(
    val date: String,
    val quantity: Int,
    val unit: String = "",
    val isSelected: Boolean = false,
    val wasUpdated: Boolean = false
)
